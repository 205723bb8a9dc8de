/*
 * Reads a flow record id from the launching intent and posts it to "Icomedetail" through
 * BaseActivity's post, then fills a product list from the reply in onResponse. The reply's post
 * time goes into a plain text header, its total count and order price into an inflated footer, and
 * each entry of its products array becomes an IcomeDetail row. MyAdapter binds each row's name,
 * price, sales count and image, with the image loaded through ImageLoader.
 */
package com.renbetix.education.activity.main.center.book;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.support.entity.IcomeDetail;
import com.sp.lib.support.adapter.ViewHolderAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailActivity extends BaseActivity {

	/**
	 * Flow record id taken from the intent extra "id"; it stays 0 when the extra is absent or
	 * there is no intent.
	 */
	private int id;
	private ListView list;
	private TextView header,totalNum,totalPriceText;//头部和尾部文本
	private MyAdapter myAdapter;
	private List<IcomeDetail> incomeList;
	private View footer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_detail);
		initialize();
	}
	private void initialize(){
		Intent intent=getIntent();
		if(intent!=null){
			id=intent.getIntExtra("id", 0);
			Log.e("initialize", id+" ");
		}
		getData(id);
		
		list=(ListView)findViewById(R.id.list);
		
		incomeList=new ArrayList<>();
		myAdapter=new MyAdapter(incomeList);
		// The footer is inflated with no parent; its two text views are kept so onResponse can
		// fill the totals.
		footer=getLayoutInflater().inflate(R.layout.income_footer, null);
		totalNum=(TextView)footer.findViewById(R.id.totalNumText);
		totalPriceText=(TextView) footer.findViewById(R.id.totalPriceText);
		header=new TextView(this);
		// Header and footer are added before setAdapter, so the ListView wraps the product rows
		// with them.
		list.addHeaderView(header);
		list.addFooterView(footer);
		list.setAdapter(myAdapter);
	}
	/*****
	 * 根据接口获取数据
	 * @param id   流水记录id 
	 * 
	 */
	private void getData(int id) {
		RequestParams requestparams = new RequestParams();
		requestparams.put("id", id);
		post("Icomedetail", requestparams);
		Log.e("reddata--------------", requestparams.toString());

	}

	@Override
	protected void onResponse(JSONObject object) throws JSONException, PackageManager.NameNotFoundException {
		super.onResponse(object);
		Log.e("object", object.toString());
		JSONObject Jsondata=object.optJSONObject("data");
		String requestCode=object.optString("code");
		// Any code other than "100" only shows a toast and leaves the list empty.
		if(!requestCode.equals("100")){//取参数code返回,如果没返回100
			Toast.makeText(this,"暂无数据", Toast.LENGTH_LONG).show();
		}else if(requestCode.equals("100")){//顺利执行
			String postTime=Jsondata.optString("post_time");//获取下单时间
			header.setText("下单时间："+postTime);//显示下单时间
			totalNum.setText("共"+Jsondata.optString("total_num")+"几件商品");
			totalPriceText.setText("总计：￥"+Jsondata.optString("order_price"));
			JSONArray products=Jsondata.optJSONArray("products");//获取参数product 
			// Each product becomes one IcomeDetail appended to incomeList, the list the adapter
			// holds, so the notify after the loop shows the new rows.
			for(int i=0;i<products.length();i++){
				IcomeDetail icomeDetail=new IcomeDetail();
				JSONObject pJsonObject=(JSONObject) products.opt(i);
				icomeDetail.setName(pJsonObject.optString("name"));
				// A missing price or the literal string "null" gives an empty price; otherwise it
				// is formatted to two decimals, so "12.5" becomes "¥12.50".
				if (pJsonObject.has("price")) {
					if (!pJsonObject.optString("price").equals("null")) {
						icomeDetail.setPrice("¥"+ new DecimalFormat("#0.00").format(Double.valueOf(pJsonObject.optString("price"))));
					} else {
						icomeDetail.setPrice(""+"");
					}
				} else {
					icomeDetail.setPrice(""+"");
				}
				 
				icomeDetail.setImage(pJsonObject.optString("image"));
				// The literal string "null" sets num to 0; when num is absent setNum is not called
				// at all.
				if (pJsonObject.has("num")) {
					if (!pJsonObject.optString("num").equals("null")) {
						icomeDetail.setNum(Integer.valueOf(pJsonObject.optString("num")));
					} else {
						icomeDetail.setNum(0);
					}
				}
				incomeList.add(icomeDetail);
			}	
			myAdapter.notifyDataSetChanged();
			list.setAdapter(myAdapter);
		}
		
		
	}
	
	class Product{
		
	}
	
	private class MyAdapter extends ViewHolderAdapter<IcomeDetail, ViewHolder>{

		public MyAdapter(List<IcomeDetail> data) {
			super(data);
		}

		@Override
		public View createView() {
			return getLayoutInflater().inflate(R.layout.item_list_product2, null);
		}

		@Override
		public ViewHolder createHolder(View convertView) {
			ViewHolder viewHolder=new ViewHolder();
			viewHolder.productimage=(ImageView) convertView.findViewById(R.id.productImage);
			viewHolder.titletext=(TextView) convertView.findViewById(R.id.titleText);
			viewHolder.pricetext=(TextView) convertView.findViewById(R.id.priceText);
			viewHolder.sellnum=(TextView) convertView.findViewById(R.id.sellnum);
			return viewHolder;
		}

		@Override
		public void setData(View v, ViewHolder holder, IcomeDetail data) {
			// The sales count follows a label, the price is the text already prepared in
			// onResponse, and the image URL is passed as stored with the activity's default
			// display options.
			holder.sellnum.setText("销售量："+data.getNum());
			holder.titletext.setText(data.getName());
			holder.pricetext.setText(String.valueOf(data.getPrice()));
			Log.e("data.getImage()","data.getImage()"+data.getImage());
			ImageLoader.getInstance().displayImage(data.getImage(), holder.productimage, getDefaultDisplayImageOptions());
			
		}
		
		
	}
	/**
	 * Filled with a row's views in createHolder and handed back to setData for binding.
	 */
	private class ViewHolder{
		TextView titletext,pricetext,sellnum;
		ImageView productimage;
	}
}
