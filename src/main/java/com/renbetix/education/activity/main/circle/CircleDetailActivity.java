/*
 * Shows one circle topic and its replies. The topic id comes from the "id" intent extra (0 if
 * absent), and getData posts "topicDetail" for it. A "100" reply fills the header views, copies
 * the topic's counts, like state, text and author into c, and rebuilds circleInfos, which
 * MyAdapter renders in the ChildListView. Like buttons post "setLike2" for the topic or a reply.
 * Codes "102" and "103" make the page fetch the topic again. The comment button opens
 * CircleTalkActivity, and RESULT_OK from it also refetches. Up navigation returns c to the caller.
 */
package com.renbetix.education.activity.main.circle;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.support.entity.CircleInfo;
import com.renbetix.education.util.ImageShower;
import com.sp.lib.support.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleDetailActivity extends BaseActivity {
	private TextView allTalkText;
	private TextView fromName;
	private TextView sendName;
	private TextView contentText;
	private TextView timeText;
	private ImageView sendAvatar;
	private Button zanBtn;
	private Button talkBtn;
	private ChildListView talkList;
	/**
	 * Topic id used by getData, the topic like button and the comment screen.
	 */
	int id;
	/**
	 * Created once in onCreate, updated on every "100" reply, and returned as the "data" result on
	 * Up.
	 */
	CircleInfo c;
	private ImageView sendPicture;
	/**
	 * Shared by every reply: cleared at the start of each onResponse, whatever the code, and
	 * refilled only on "100".
	 */
	private List<CircleInfo> circleInfos = new ArrayList<CircleInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_detail_layout);
		initView();
		// c and id are set after initView; this works because the button listeners read id only
		// when clicked.
		c  = new CircleInfo();
		id  = getIntent().getIntExtra("id", 0);
		getData(id);
	}

	public void getData(int id){

		RequestParams requestparams = new RequestParams();
		requestparams.put("id",id);
		// Every request from this screen, the like posts included, sends system=1 next to the id.
		requestparams.put("system",1);
		post("topicDetail",requestparams);
	}

	public  void initView(){

		allTalkText = (TextView) findViewById(R.id.allTalk);
		fromName = (TextView) findViewById(R.id.nameText);
		sendName = (TextView) findViewById(R.id.sendName);
		contentText = (TextView) findViewById(R.id.content);
		timeText = (TextView) findViewById(R.id.sendTime);
		sendAvatar = (ImageView) findViewById(R.id.avatarImage);
		zanBtn = (Button) findViewById(R.id.zanbtn);
		talkBtn = (Button) findViewById(R.id.talkbtn);
		talkList = (ChildListView) findViewById(R.id.talklist);
		talkList.setVerticalScrollBarEnabled(false);
		talkList.setFocusable(false);
		sendPicture = (ImageView) findViewById(R.id.sendPicture);

		zanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams requestparams = new RequestParams();
				requestparams.put("id",id);
				requestparams.put("system",1);
				// Likes the topic itself; this screen changes the like state shown only once a
				// later "topicDetail" reply comes in.
				post("setLike2",requestparams);
			}
		});

		talkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CircleDetailActivity.this,CircleTalkActivity.class);
				intent.putExtra("id", id);
				// Request code 10; onActivityResult refetches on RESULT_OK for any request code.
				startActivityForResult(intent, 10);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// A standalone activity hands c back as its result and finishes; inside a parent it
			// navigates up instead. The super call below runs in both cases.
			if (getParent() == null) {
				setResult(RESULT_OK, new Intent().putExtra("data", c));
				finish();
			} else {
				NavUtils.navigateUpFromSameTask(this);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads, so backing out of the comment screen leaves the page as it is.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			getData(id);
		}
	}

	@Override
	protected void onResponse(JSONObject object) throws JSONException, PackageManager.NameNotFoundException {
		super.onResponse(object);
		if (circleInfos != null ) {
			circleInfos.clear();
		}
		// Every field below is read with get*, so a missing key throws JSONException and stops the
		// update partway.
		if (object.getString("code").equals("100")){
			final  JSONObject data = object.getJSONObject("data");
			final JSONObject topicInfo = data.getJSONObject("topicInfo");
			String content = topicInfo.getString("content");
			String time = topicInfo.getString("create_time");
			final String images = topicInfo.getString("images");
			JSONObject author =topicInfo.getJSONObject("author");
			String userName  = author.getString("username");
			String avatar = author.getString("avatar");
			int likeNum = topicInfo.getInt("like_num");
			int subTopicNum = topicInfo.getInt("subTopicNum");
			int isLike  = topicInfo.getInt("is_like");
			c.setLikeNum(likeNum);
			c.setSubTopicNum(subTopicNum);
			c.setIsLike(isLike);
			c.setTalkContent(content);
			c.setTalkName(userName);

			zanBtn.setText("赞"+likeNum);
			talkBtn.setText("评"+subTopicNum);

			fromName.setText(userName);
			sendName.setText(userName);
			contentText.setText(content);
			timeText.setText(time);
			ImageLoader.getInstance().displayImage(avatar,sendAvatar,ImageOptions.getAvatarInstance(getResources().getDimensionPixelOffset(R.dimen.avatar_size)));

			// is_like == 1 gives the filled style with white text; any other value gives the plain
			// style with dark grey text. The rows below use the same rule.
			if (isLike == 1){
				zanBtn.setBackgroundResource(R.drawable.solid_button3);
				zanBtn.setTextColor(0xFFFFFFFF);
			}
			else {
				zanBtn.setBackgroundResource(R.drawable.solid_button4);
				zanBtn.setTextColor(0xFF333333);
			}

			// An empty "images" string hides the picture. Otherwise the bitmap loads
			// asynchronously, and the click that opens ImageShower with the same URL is attached
			// only when loading completes.
			if (images != null && !images.equals("")) {
				sendPicture.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(images, AppDelegate.getInstance().getDefaultDisplayImageOptions(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						sendPicture.setImageBitmap(loadedImage);
						sendPicture.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(CircleDetailActivity.this, ImageShower.class);
								intent.putExtra("imageurl", images);
								startActivity(intent);
							}
						});
					}
				});
			} else {
				sendPicture.setVisibility(View.GONE);
			}

			final JSONArray subTopicList= data.getJSONArray("subTopicList");
			// Each reply becomes a CircleInfo holding its id, author, time, text, avatar, image,
			// like count and like state.
			if (subTopicList != null && subTopicList.length()>0){
				for (int j = 0;j < subTopicList.length();j ++){
					JSONObject jb2 = (JSONObject) subTopicList.opt(j);
					String creat_time = jb2.getString("create_time");
					String subTContent= jb2.getString("content");
					int subIsLike = jb2.getInt("is_like");
					JSONObject subAthor = jb2.getJSONObject("author");
					String subName = subAthor.getString("username");
					String subAvatar = subAthor.getString("avatar");
					int subLike_Num = jb2.getInt("like_num");
					final int subId = jb2.getInt("id");
					final String subImages = jb2.getString("images");

					CircleInfo cInfo = new CircleInfo();
					cInfo.setTalkImages(subImages);
					cInfo.setTalkId(subId);
					cInfo.setTalkName(subName);
					cInfo.setTalkTime(creat_time);
					cInfo.setTalkContent(subTContent);
					cInfo.setTalkAvatar(subAvatar);
					cInfo.setTalkLikeNum(subLike_Num);
					cInfo.setIsLike(subIsLike);
					circleInfos.add(cInfo);

				}

			}
			// The "all replies" header is shown only when at least one reply was parsed.
			if (circleInfos != null && circleInfos.size() > 0) {
				allTalkText.setVisibility(View.VISIBLE);
			} else {
				allTalkText.setVisibility(View.GONE);
			}


			// A new adapter over the same list is set on every "100" reply.
			MyAdapter adapter = new MyAdapter(circleInfos);
			talkList.setAdapter(adapter);

		}

		else if(object.getString("code").equals("102")){

			// Codes "102" and "103" both refetch the topic, so the page redraws with fresh counts.
			getData(id);

		}
		else if (object.getString("code").equals("103")){

			getData(id);
		}
	}
	/**
	 * 全角转半角
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i< c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}if (c[i]> 65280&& c[i]< 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Holds a reply row's child views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {

		TextView sendName;
		TextView content;
		TextView time;
		ImageView sendAvatar;
		Button zanBtn;
		ImageView talkSendPicture;
	}

	class MyAdapter extends  BaseAdapter{
		List<CircleInfo> circleInfos;

		public MyAdapter(List<CircleInfo> circleInfos) {
			this.circleInfos = circleInfos;
		}

		@Override
		public int getCount() {
			return  circleInfos.size();
		}

		@Override
		public CircleInfo getItem(int i) {
			return circleInfos.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The id is just the position, so it changes when the list is rebuilt.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Rows are recycled, so every field, visibility, colour and listener below is set
			// again on each bind; otherwise a row would keep the previous reply's state.
			final  CircleInfo data = getItem(i);
			ViewHolder holder ;
			if (view == null) {
				holder = new  ViewHolder();
				view = getLayoutInflater().inflate(R.layout.talk_detail_list_item, null);
				holder.sendName = (TextView) view.findViewById(R.id.talkName);
				holder.content = (TextView) view.findViewById(R.id.talkContent);
				holder.time = (TextView) view.findViewById(R.id.talkTime);
				holder.sendAvatar = (ImageView) view.findViewById(R.id.avatarImage);
				holder.zanBtn = (Button) view.findViewById(R.id.zanbtn);
				holder.talkSendPicture = (ImageView) view.findViewById(R.id.sendPicture);
				view.setTag(holder);
			}else {
				holder = (ViewHolder) view.getTag();
			}

			holder.sendName.setText(data.getTalkName());
			// Reply text goes through ToDBC before display; the topic text in the header is shown
			// as received.
			holder.content.setText(ToDBC(data.getTalkContent()));
			holder.time.setText(data.getTalkTime());
			holder.zanBtn.setText("赞" +data.getTalkLikeNum());
			ImageLoader.getInstance().displayImage(data.getTalkAvatar(),holder.sendAvatar,ImageOptions.getAvatarInstance(getResources().getDimensionPixelOffset(R.dimen.small_avatar_size)));

			holder.talkSendPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(CircleDetailActivity.this,ImageShower.class);
					intent.putExtra("imageurl",data.getTalkImages());
					startActivity(intent);
				}
			});

			if (data.getTalkImages() != null &&!data.getTalkImages().equals("")){
				holder.talkSendPicture.setVisibility(View.VISIBLE);
				// Reply images use the activity's default display options, while avatars use the
				// small avatar size.
				ImageLoader.getInstance().displayImage(data.getTalkImages(),holder.talkSendPicture,getDefaultDisplayImageOptions());
			}
			else  {holder.talkSendPicture.setVisibility(View.GONE);}

			if (data.getIsLike() == 1){
				holder.zanBtn.setBackgroundResource(R.drawable.solid_button3);
				holder.zanBtn.setTextColor(0xFFFFFFFF);
			}
			else {
				holder.zanBtn.setBackgroundResource(R.drawable.solid_button4);
				holder.zanBtn.setTextColor(0xFF333333);
			}

			holder.zanBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					RequestParams requestparams = new RequestParams();
					// Likes this reply by its own id; the reply that follows is handled by the
					// same onResponse as the topic like.
					requestparams.put("id",data.getTalkId());
					requestparams.put("system",1);
					post("setLike2",requestparams);
				}
			});

			return view;
		}
	}
}
