/*
 * Shows one card's details and, for users whose login type is not "0", lets them share it.
 * onCreate asks "cardDetail2" for the card whose id came in the intent. The share button asks
 * "detailShare" for the same id. Both replies come to onResponse and are told apart by code: "102"
 * fills the text views from the "msg" object. "100" builds a share link from "data", the user's id
 * and invite code, then opens the share UI in showShare2. Users of type "0" get two extra table
 * rows and no share button.
 */
package com.renbetix.education.activity.main.center;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CardDetailActivity extends BaseActivity {
	int id;
	private TableRow tablerow0, tablerow4;
	private Button shareButton;
	private TextView textView0, textView1, textView2, textView3, textView4,
			textExtra;
	/**
	 * Holds the last share link built in onResponse.
	 */
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_detail_layout);

		// initView must run first: it assigns shareButton, which the next lines use, and the text
		// views that onResponse fills.
		initView();
		
		if (AppDelegate.getInstance().getLoginInfo().getType().equals("0")) {
			shareButton.setVisibility(View.GONE);
		}else{
			shareButton.setVisibility(View.VISIBLE);
		}
		
		RequestParams requestParams=new RequestParams();
		// A missing "id" extra sends 0.
		requestParams.put("id", getIntent().getIntExtra("id", 0));
		post("cardDetail2", requestParams);
	}
	public void initView(){
		tablerow4=(TableRow)findViewById(R.id.tablerow4);
		tablerow0=(TableRow)findViewById(R.id.tablerow0);
		
		// Type "0" users see rows 0 and 4 and no share button; all other types see the reverse.
		if (AppDelegate.getInstance().getLoginInfo().getType().equals("0")) {
			tablerow4.setVisibility(View.VISIBLE);
			tablerow0.setVisibility(View.VISIBLE);
		} else {
			tablerow4.setVisibility(View.GONE);
			tablerow0.setVisibility(View.GONE);
		}
		
		shareButton=(Button)findViewById(R.id.sharebutton);
		textView0=(TextView)findViewById(R.id.text0);
		textView1=(TextView)findViewById(R.id.text);
		textView2=(TextView)findViewById(R.id.text2);
		textView3=(TextView)findViewById(R.id.text3);
		textView4=(TextView)findViewById(R.id.text4);
		textExtra=(TextView)findViewById(R.id.extratext);
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The share request sends the same card id as the detail request, so the reply's
				// "data" names this card.
				RequestParams requestParams=new RequestParams();
				requestParams.put("id", getIntent().getIntExtra("id", 0));
				post("detailShare", requestParams);	
			}
		});
	}

	@Override
	protected void onResponse(JSONObject response) throws JSONException,
			PackageManager.NameNotFoundException {
		super.onResponse(response);
		String code = response.getString("code");
		String data = new String();
		// Code "102" answers the "cardDetail2" request and "100" answers "detailShare". Any other
		// code changes nothing on screen.
		if(code.equals("102")){
			JSONObject jsonObject = response.getJSONObject("msg");
			if(jsonObject != null){
				textView0.setText(jsonObject.getString("shop_name"));
				textView1.setText(jsonObject.getString("card_name"));
				textView2.setText(jsonObject.getString("card_value"));
				textView3.setText(jsonObject.getString("card_end_time"));
				textView4.setText(jsonObject.getString("card_code"));
				textExtra.setText("备注："+jsonObject.getString("card_text"));
			}
		}else if(code.equals("100")){
			data = response.getString("data");
			// The link is built by string concatenation from the server's "data", the logged-in
			// user's id and invite code. These values are inserted without escaping.
			url = "http://www.promo-app.example/index.php?s=/Home/wap/sendcard/"+"id/"+
					data+"/uid/"+AppDelegate.getInstance().getLoginInfo().getId()+"/invite_code/"+AppDelegate.getInstance().getLoginInfo().getInviteCode();
			showShare2(url);
		}
	}
	/**
	 * Uses one link as the title link, the content link and the site link, with a fixed text and
	 * image. ShareSDK is initialised here, just before each share.
	 */
	private void showShare2(String shareUrl) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shareUrl);
		// text是分享文本
		oks.setText("转乐赚邀您领取卡券：在线支付订单，可使用卡券抵付现金哟！");
		// imageUrl是图片的网络路径
		oks.setImageUrl("http://www.promo-app.example/Public/Home/images/share_image.png");
		// url是分享的链接
		oks.setUrl(shareUrl);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareUrl);

		// 启动分享GUI
		oks.show(this);
		}
}
