/*
 * Shows a paged feed of topics, each with its first replies, and handles publishing, opening,
 * replying to, liking and deleting topics. onCreate requests page 1. Each reply reaches
 * onResponse, which rebuilds circleInfos (cleared when page is 1), fills the header with shop
 * info, and derives totalpage from topicListCount in pages of 4, so the list's load-more knows
 * when to stop. Row taps start activities with request codes, and onActivityResult reloads from
 * page 1, using getData2 to size the reload around currentPosition. Fields such as
 * currentPosition, currentindex, currentCircle and zanButton carry the tapped row from a click to
 * the later callback.
 */
package com.renbetix.education.activity.main.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseFragment;
import com.renbetix.education.activity.admin.LoginActivity;
import com.renbetix.education.activity.main.MainActivity;
import com.renbetix.education.support.EHttpClient;
import com.renbetix.education.support.ResponseHandler;
import com.renbetix.education.support.entity.CircleInfo;
import com.sp.lib.support.util.ImageOptions;
import com.sp.lib.widget.newlist.SingleLayoutListView;
import com.sp.lib.widget.newlist.SingleLayoutListView.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleFragment2 extends BaseFragment {

	private TextView addressText, agentNameText;
	private ImageView agentAvatar;
	/**
	 * Page count reported by the server, in pages of 4 and set by onResponse. onLoadMore stops
	 * requesting once page reaches it.
	 */
	private int totalpage;
	private TextView tvFa;
	private SingleLayoutListView refreshView;
	/**
	 * Reply list for the topic being parsed. onResponse assigns a new list only when a topic's
	 * subTopicList has entries.
	 */
	private List<CircleInfo> childList;
	TalkAdapter talkAdapter;
	private int topicListCount,currentpageindex;
	private int lastItem;
	private CircleAdapter adapter;
	View topView;
	/**
	 * Highest page loaded so far, starting at 1. Every full reload resets it to 1, and onResponse
	 * clears the list when it is 1.
	 */
	int page=1;
	/**
	 * The same list object is handed to CircleAdapter, so the clear and add calls in onResponse
	 * appear once notifyDataSetChanged runs.
	 */
	private List<CircleInfo> circleInfos = new ArrayList<CircleInfo>();
	ArrayList<List<CircleInfo>> dataList = new ArrayList<List<CircleInfo>>();
	private int talkCount = 0;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.circle_layout, null);
		// Inside MainActivity the back image is hidden. In any other host the top bar is shown,
		// and the back image finishes that activity.
		if (getActivity() instanceof MainActivity) {
			view.findViewById(R.id.left_image).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.toplayout).setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.left_image).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first request is sent here, before onViewCreated builds the header and list that
		// onResponse writes into.
		getData(page);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		// The header stays hidden until a reply carries shop info.
		topView = getActivity().getLayoutInflater().inflate(
				R.layout.circle_top_layout, null);
		topView.setVisibility(View.GONE);
		tvFa = (TextView) v.findViewById(R.id.tvFa);
		tvFa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Publishing needs a logged-in user id. Without one the login screen opens, and
				// nothing reloads afterwards because only the publish route uses request code 100.
				if (AppDelegate.getInstance().getLoginInfo().getId() != null) {
					Intent intent = new Intent(getActivity(),
							PublishTopic.class);
					startActivityForResult(intent, 100);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		agentNameText = (TextView) topView.findViewById(R.id.name);

		addressText = (TextView) topView.findViewById(R.id.adrresstext);
		agentAvatar = (ImageView) topView.findViewById(R.id.avatarImage);
		refreshView = (SingleLayoutListView) v.findViewById(R.id.list);
		// Only load-more paging is enabled; pull-to-refresh is off.
		refreshView.setCanLoadMore(true);
		refreshView.setAutoLoadMore(true);
		refreshView.setCanRefresh(false);
		refreshView.setMoveToFirstItemAfterRefresh(false);
		refreshView.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				Log.e("totalpage", ""+totalpage);
				// Example: 10 topics give totalpage 3, so load-more fetches pages 2 and 3 and
				// after that only ends the loading state.
				if (page<totalpage) {
					page+=1;
					getData(page);
				}else {
					refreshView.onLoadMoreComplete();
				}
			}
		});
		refreshView.setDividerHeight(50);
		refreshView.addHeaderView(topView);// 添加头部的listview
		adapter = new CircleAdapter(circleInfos);
		refreshView.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload. Code 100 comes from publishing and reloads the first 4
		// rows. Codes 1000 (detail) and 10 (reply) reload enough rows to reach the row that was
		// opened.
		switch (resultCode){
		case Activity.RESULT_OK:
			if (requestCode==100) {
				page = 1;
				getData(page);
				Log.e("onActivityResult", "11111111");
			}else if (requestCode==1000) {
				page = 1;
				getData2(page,currentPosition+1);
			}else if (requestCode==10) {
				page = 1;
				getData2(page,currentPosition+1);
			}
			break;

		}
	}
	/**
	 * Requests one page of 4 topics for the login's root_id. The reply is handled by onResponse.
	 */
	public void getData(int pages){
		RequestParams requestparams = new RequestParams();
		requestparams.put("system", 1);
		requestparams.put("page", pages);
		requestparams.put("page_size", 4);
		requestparams.put("root_id", AppDelegate.getInstance().getLoginInfo().getRootId());
		post("getTopicIndex", requestparams);
	}

	/**
	 * Reloads from page 1 with page_size at least pagersize, rounded up to whole pages of 4.
	 * Callers pass currentPosition + 1 so the row the user just opened is inside the reloaded
	 * slice. For example, position 6 requests 8 rows, and onResponse then counts them as pages 1
	 * and 2.
	 */
	public void getData2(int pages,int pagersize){
		int page_size;
		if (pagersize<4) {
			page_size=4;
		}else {
			// Rounds up to a multiple of 4: pagersize 5 gives (5+3)/4*4 = 8, and 9 gives 12.
			page_size=(pagersize+3)/4*4;
		}
		RequestParams requestparams = new RequestParams();
		requestparams.put("system", 1);
		requestparams.put("page", pages);
		requestparams.put("page_size", page_size);
		requestparams.put("root_id", AppDelegate.getInstance().getLoginInfo().getRootId());
		post("getTopicIndex", requestparams);
	}
	@Override
	protected void onResponse(JSONObject response) {
		
		try {
			// Code "100" means success. Any other code ends the loading state and shows the
			// server's msg.
			if (response.getString("code").equals("100")) {

				JSONObject datajson = response.getJSONObject("data");
				topicListCount = datajson.getInt("topicListCount");
				Log.e("topicListCount", ""+topicListCount);
				// Ceiling division by 4: 9 topics give totalpage 3, 8 give 2, and 0 give 0.
				if (topicListCount % 4 > 0) {
					totalpage = topicListCount / 4 + 1;
				}else {
					totalpage = topicListCount / 4;
				}
				// Only a page-1 reply replaces the list; replies for later pages append to it.
				if (!(circleInfos == null) && page == 1) {
					circleInfos.clear();
				}
				if (!(childList == null) && page == 1) {
					childList.clear();
				}
				JSONObject jsonob = datajson.getJSONObject("shopInfo");
				String agentname = null;
				String address = null;
				String AgentAvatar = null;
				// The shop's name, address and avatar fill the header and are also copied onto
				// every topic built below.
				if (!(jsonob == null)) {
					topView.setVisibility(View.VISIBLE);
					agentname = jsonob.getString("username");
					address = jsonob.getString("address");
					AgentAvatar = jsonob.getString("avatar");
					ImageLoader.getInstance().displayImage(AgentAvatar,
							agentAvatar,
							ImageOptions.getAvatarInstance(getResources().getDimensionPixelOffset(R.dimen.avatar_size)));
					agentNameText.setText(agentname);
					addressText.setText(address);
				}
				int sendAgentId = jsonob.getInt("id");
				JSONArray dateArray = datajson.getJSONArray("topicList");
				if (!(dateArray == null) && dateArray.length() > 0) {
					for (int i = 0; i < dateArray.length(); i++) {
						CircleInfo data = new CircleInfo();
						// Each topic object becomes one CircleInfo. The images string is stored
						// both as sendPicture and as images, and the row shows sendPicture.
						JSONObject jsonOb = (JSONObject) dateArray.opt(i);
						int fatherTopicId = jsonOb.getInt("father_topic_id");
						int canDel = jsonOb.getInt("can_del");
						int isLike = jsonOb.getInt("is_like");
						int id = jsonOb.getInt("id");
						int zanNumber = jsonOb.getInt("like_num");
						// This local hides the field of the same name; the count goes only into
						// the topic's subTopicNum.
						int talkCount = jsonOb.getInt("subTopicNum");
						Log.e("talkCount", "评论数："+talkCount);
						String images = jsonOb.getString("images");
						String createTime = jsonOb.getString("create_time");
						String content = jsonOb.getString("content");
						String sendPicture = jsonOb.getString("images");
						JSONObject authorob = jsonOb.getJSONObject("author");
						String sendName = authorob.getString("username");
						String sendAvatar = authorob.getString("avatar");
						int authorId = authorob.getInt("id");
						data.setIsLike(isLike);
						data.setCandel(canDel);
						data.setAddress(address);
						data.setAgentAvatar(AgentAvatar);
						data.setAgentId(sendAgentId);
						data.setAgentName(agentname);
						data.setAvatar(sendAvatar);
						data.setSendPicture(sendPicture);
						data.setContent(content);
						data.setCreateTime(createTime);
						data.setImages(images);
						data.setLikeNum(zanNumber);
						data.setSubTopicNum(talkCount);
						data.setTopicId(id);
						data.setUserName(sendName);

						JSONArray talkArray = jsonOb
								.getJSONArray("subTopicList");
						// 判断评论数组是否为空，
						if (!(talkArray == null) && talkArray.length() > 0) {
							childList = new ArrayList<CircleInfo>();
							for (int j = 0; j < talkArray.length(); j++) {
								JSONObject jsonObject = (JSONObject) talkArray
										.opt(j);
								String talkContent = jsonObject
										.getString("content");
								String talkPicture = jsonObject
										.getString("images");
								JSONObject authorObj = jsonObject
										.getJSONObject("author");
								String talkName = authorObj
										.getString("username");
								CircleInfo data2 = new CircleInfo();
								data2.setTalkContent(talkContent);// 给单个说说对象添加值
								data2.setTalkImages(talkPicture);
								data2.setTalkName(talkName);
								childList.add(data2);// 把对象赋给集合
							}
						}
						// 给说说对象传值
						data.setChildList(childList);
						circleInfos.add(data);// 把说说对象赋值给列表
					}
					// A reload of more than 4 rows covers several pages of 4; load-more goes on after them.
					page += (dateArray.length() - 1) / 4;
					refreshView.onLoadMoreComplete();
				}
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				
				// A toast tells the user when the list is still empty after the reply.
				if (circleInfos==null||circleInfos.size()==0) {
					Toast.makeText(getActivity(), "当前没有话题", Toast.LENGTH_SHORT).show();
				}
			} else {
				refreshView.onLoadMoreComplete();
				Toast.makeText(getActivity(), response.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Log.e("异常处理", "异常处理");
		}
		super.onResponse(response);
	}
	/**
	 * Lists at most three replies under one topic. The row count comes from the topic's
	 * subTopicNum rather than the list size, so getItem needs childList to hold at least that many
	 * entries.
	 */
	class TalkAdapter extends BaseAdapter {
		List<CircleInfo> childList;
		CircleInfo circleInfo;

		public TalkAdapter(List<CircleInfo> childList, CircleInfo data) {
			this.childList = childList;
			this.circleInfo = data;
		}

		@Override
		public int getCount() {
			Log.e("getCount---", ""+circleInfo.getSubTopicNum());
			// Example: subTopicNum 5 gives 3 rows here, and the row's "查看全部" link leads to the
			// rest.
			if (circleInfo.getSubTopicNum()>3) {
				return 3;
			}else {
				return circleInfo.getSubTopicNum();
			}
		}

		@Override
		public CircleInfo getItem(int i) {
			Log.e("i", "i="+i+" "+childList.size());
			return childList.get(i);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ChildHolder childHolder = null;
			CircleInfo circleInfo = getItem(i);
			// A recycled view reuses its ChildHolder, so findViewById runs only once per inflated
			// view.
			if (view == null) {
				childHolder = new ChildHolder();

				view = getActivity().getLayoutInflater().inflate(
						R.layout.talk_list_item, null);
				childHolder.talkContentText = (TextView) view
						.findViewById(R.id.talkContentText);
				childHolder.talkNameText = (TextView) view
						.findViewById(R.id.talkNameText);
				view.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) view.getTag();
			}
			Log.e("circleInfo--", circleInfo.getTalkContent());
			childHolder.talkContentText.setText(circleInfo.getTalkContent());
			// The author name gets a full-width colon before the reply text.
			childHolder.talkNameText.setText(circleInfo.getTalkName()+"：");

			return view;
		}
	}

	/**
	 * Caches the row's child views in the view's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView sendName, content, time, checkTalk, address;
		ImageView sendAvatar, sendPicture;
		Button zanBtn, talkBtn, delBtn;
		ChildListView talkList;
	}

	private class ChildHolder {
		TextView talkContentText, talkNameText;
		ImageView talkPicture;
	}

	/**
	 * Draws one topic per row from the list it is given, which is the fragment's circleInfos.
	 */
	class CircleAdapter extends BaseAdapter {

		private List<CircleInfo> circleInfos;

		public CircleAdapter(List<CircleInfo> circleInfos2) {
			this.circleInfos = circleInfos2;
			
			if (circleInfos.size()!=0) {
				Log.e("data.getSubTopicNum()", circleInfos.get(0).getSubTopicNum()+"     2222");
			}
		}

		@Override
		public int getCount() {
			return circleInfos.size();
		}

		@Override
		public CircleInfo getItem(int i) {
			return circleInfos.get(i);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			final CircleInfo data = getItem(i);
			ViewHolder viewHolder = null;
			// Inflates and tags a new row only when the list has no view to recycle.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = getActivity().getLayoutInflater().inflate(
						R.layout.circle_list_item, null);
				viewHolder.sendName = (TextView) view
						.findViewById(R.id.sendName);
				viewHolder.content = (TextView) view.findViewById(R.id.content);
				viewHolder.time = (TextView) view.findViewById(R.id.sendTime);
				viewHolder.checkTalk = (TextView) view
						.findViewById(R.id.checktalk);
				viewHolder.sendAvatar = (ImageView) view
						.findViewById(R.id.avatarImage);
				viewHolder.zanBtn = (Button) view.findViewById(R.id.zanbtn);
				viewHolder.talkBtn = (Button) view.findViewById(R.id.talkbtn);
				viewHolder.delBtn = (Button) view.findViewById(R.id.delbtn);
				viewHolder.talkList = (ChildListView) view
						.findViewById(R.id.talklist);
				viewHolder.sendPicture = (ImageView) view
						.findViewById(R.id.sendPicture);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			
			// Listeners are set on every bind, because a recycled view would otherwise keep the
			// previous row's i and data.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// onActivityResult reads currentPosition to size the reload after the detail
					// screen returns.
					currentPosition=i;
					Intent intent = new Intent(getActivity(),
							CircleDetailActivity.class);
					intent.putExtra("id", data.getTopicId());
					startActivityForResult(intent, 1000);
					
				}
			});
			
			
			// A null or empty picture hides the image view, so a recycled row does not keep
			// showing an earlier picture.
			if (data.getSendPicture() != null && !data.getSendPicture().equals("")) {
				viewHolder.sendPicture.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						data.getSendPicture(),
						viewHolder.sendPicture,
						getDefaultDisplayImageOptions());
			}else {
				viewHolder.sendPicture.setVisibility(View.GONE);
			}
			
			viewHolder.sendName.setText(data.getUserName());
			// ToDBC turns full-width characters in the content into half-width ones before
			// display.
			viewHolder.content.setText(ToDBC(data.getContent()));
			viewHolder.time.setText(data.getCreateTime());
			viewHolder.zanBtn.setText("赞" + data.getLikeNum());
			viewHolder.talkBtn.setText("评" + data.getSubTopicNum());
			viewHolder.checkTalk.setText("查看全部" + data.getSubTopicNum() + "条回复");
			ImageLoader.getInstance().displayImage(
					data.getAvatar(),
					viewHolder.sendAvatar,
					ImageOptions.getAvatarInstance(
									getResources().getDimensionPixelOffset(
											R.dimen.small_avatar_size)));
			
			Log.e("data.getSubTopicNum()", data.getSubTopicNum()+"     1111");
			// 0 replies hides both the reply list and the link. 1 to 3 shows the replies without
			// the link. More than 3 shows three replies plus the link to all of them.
			if (data.getSubTopicNum() == 0) {
				viewHolder.talkList.setVisibility(View.GONE);
				viewHolder.checkTalk.setVisibility(View.GONE);
			} else if (data.getSubTopicNum() == 1|| data.getSubTopicNum() == 2|| data.getSubTopicNum() == 3) {
				viewHolder.talkList.setVisibility(View.VISIBLE);
				viewHolder.checkTalk.setVisibility(View.GONE);
				// Each bind gives the row a new TalkAdapter for this topic's replies.
				talkAdapter = new TalkAdapter(data.getChildList(), data);
				viewHolder.talkList.setAdapter(talkAdapter);
			}else {
				viewHolder.talkList.setVisibility(View.VISIBLE);
				viewHolder.checkTalk.setVisibility(View.VISIBLE);
				if (!(data == null)) {
					talkAdapter = new TalkAdapter(data.getChildList(), data);
					viewHolder.talkList.setAdapter(talkAdapter);
				}
			}
			
			viewHolder.checkTalk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentPosition=i;
					Intent intent = new Intent(getActivity(),
							CircleDetailActivity.class);
					intent.putExtra("id", data.getTopicId());
					startActivityForResult(intent, 1000);
				}
			});

			viewHolder.talkBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					currentPosition=i;
					Intent intent = new Intent(getActivity(),
							CircleTalkActivity.class);
					intent.putExtra("id", data.getTopicId());
					startActivityForResult(intent, 10);
				}
			});
			// is_like 1 draws the filled style with white text; any other value draws the plain
			// style with dark text.
			if (data.getIsLike() == 1) {
				viewHolder.zanBtn.setBackgroundResource(R.drawable.solid_button3);
				viewHolder.zanBtn.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				viewHolder.zanBtn.setBackgroundResource(R.drawable.solid_button4);
				viewHolder.zanBtn.setTextColor(Color.parseColor("#333333"));
			}

			viewHolder.zanBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the tapped button and topic in fields that hander reads when message
					// 0 arrives. The new thread only posts that message.
					zanButton = (Button) v;
					currentCircle=data;
					new Thread(runnable).start();
				}

			});
			// The delete button appears only when the server sent can_del 1.
			if (data.getCandel() == 1) {
				viewHolder.delBtn.setVisibility(View.VISIBLE);
			}else{
				viewHolder.delBtn.setVisibility(View.GONE);
			}
			viewHolder.delBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The delete handler later removes circleInfos at currentindex.
					currentindex = i;
					showDialog(data);
				}
			});
			return view;
		}
	}
	int currentindex = 0;
	int currentPosition = 0;
	
	/**
	 * Asks for confirmation, then posts delete2 with the topic id. Cancel dismisses the dialog and
	 * sends nothing.
	 */
	protected void showDialog(final CircleInfo data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("删除话题");
		builder.setMessage("确认删除");
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				RequestParams requestparams = new RequestParams();
				requestparams.put("id", data.getTopicId());
				requestparams.put("system", 1);
				// own handler, so the like handler in applyHandler is not reused here
				ResponseHandler deleteHandler = new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// This reply nests its code under a "response" key, unlike onResponse,
							// which reads code at the top level.
							JSONObject resp = response.getJSONObject("response");
							// 110 removes the row locally, then reloads page 1. 111 only shows msg
							// and reloads.
							if (resp.getString("code").equals("110")) {
								Toast.makeText(getActivity(), resp.getString("msg"), Toast.LENGTH_SHORT).show();
								Log.e("currentindex", "currentindex="+currentindex);
								circleInfos.remove(currentindex);
								page=1;
								getData(page);
							} else if (resp.getString("code").equals(
									"111")) {
								Toast.makeText(getActivity(), resp.getString("msg"), Toast.LENGTH_SHORT).show();
								page=1;
								getData(page);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				EHttpClient.post("delete2", requestparams, deleteHandler);
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	Button zanButton;
	ResponseHandler applyHandler;
	int currentZan;
	int pre_zan_count;
	// 赞的线程
	private Handler hander = new Handler() {

		// Created as a field with no looper argument, so it handles messages on the looper of the
		// thread that builds the fragment.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Both outcomes are computed from the current state. Liked with 5 likes gives 5 if
				// the server reports liked and 4 if it reports unliked. Not liked with 5 gives 6
				// and 5.
				if (currentCircle.getIsLike() == 1) {
					pre_zan_count = currentCircle.getLikeNum() - 1;
					currentZan = pre_zan_count+1;
				}else {
					currentZan = currentCircle.getLikeNum() + 1;
					pre_zan_count = currentZan - 1;
				}
				RequestParams requestparams = new RequestParams();
				requestparams.put("id", currentCircle.getTopicId());
				requestparams.put("system", 1);
				// Built for each tap with that tap's button, topic and counts, so a reply reaches the
				// topic it was sent for; the list is then redrawn from the topics.
				final Button button = zanButton;
				final CircleInfo circle = currentCircle;
				final int likedNum = currentZan, unlikedNum = pre_zan_count;
				applyHandler = new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String code = response.getJSONObject("response").getString("code");
							// 102 means the topic is now liked and 103 means it is now unliked.
							// Any other code leaves the button and topic as they were.
							if (code.equals("102")) 
							{
								button.setBackgroundResource(R.drawable.solid_button3);
								button.setTextColor(Color.parseColor("#FFFFFF"));
								button.setText("赞" + likedNum);
								circle.setLikeNum(likedNum);
								circle.setIsLike(1);
							} else if (code.equals("103"))
							{
								button
										.setBackgroundResource(R.drawable.solid_button4);
								button.setTextColor(Color
										.parseColor("#333333"));
								button.setText("赞"
										+ unlikedNum);
								circle.setLikeNum(unlikedNum);
								circle.setIsLike(0);
							}
							// Redraws so every row follows the topic's updated like state.
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				EHttpClient.post("setLike2", requestparams, applyHandler);
				break;
			}
		};
	};
	CircleInfo currentCircle;
	CircleInfo secondCircle;
	Button secondButton;
	/**
	 * Runs on a new thread for each tap and only posts message 0 to hander.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			hander.sendEmptyMessage(0);
		}
	};


	/**
	 * Converts full-width characters to half-width ones. The ideographic space 12288 becomes a
	 * plain space, and 65281 to 65374 shift down by 65248, so 65281 becomes 33. Other characters
	 * pass through, and a null input throws NullPointerException.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

}
