/*
 * Shows a paged list of outgoing flow records. onCreate resets to page 1 and posts the first
 * request. onResponse appends each page's records to FlowRecordList, which the adapter is built
 * on, and scrolling to the end posts the next page. A response code of "101" that arrives before
 * any rows are loaded replaces the list with the empty-state layout.
 */
package com.renbetix.education.activity.main.center.book;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseListFragment;
import com.renbetix.education.support.entity.FlowRecord;
import com.sp.lib.support.adapter.ViewHolderAdapter;
import com.sp.lib.widget.newlist.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutFragment extends BaseListFragment {

	private SingleLayoutListView refreshView;
	private MyAdapter myAdapter;
	private RelativeLayout nonelayout ;
	private TextView textView;

	private List<FlowRecord> FlowRecordList = new ArrayList<FlowRecord>();

	/**
	 * Page number sent with each request. It starts at 1 and goes up by one per load-more, and
	 * onResponse uses it to tell the first page from later ones.
	 */
	private int pageIndex = 1;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters on the root of income_none_layout are
		// not applied.
		View view = getActivity().getLayoutInflater().inflate(R.layout.income_none_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		refreshView = (SingleLayoutListView) view.findViewById(R.id.list);
		nonelayout = (RelativeLayout)view.findViewById(R.id.nonelayout);
		textView = (TextView)view.findViewById(R.id.text1);

		// Text for text1, set once when the view is created.
		textView.setText("您还没有任何支出,");

		myAdapter = new MyAdapter(FlowRecordList);
		refreshView.setCanLoadMore(true);
		refreshView.setAutoLoadMore(true);
		// Only load-more is enabled, so there is no pull-to-refresh path back to page 1.
		refreshView.setCanRefresh(false);
		refreshView.setMoveToFirstItemAfterRefresh(false);
		refreshView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page is advanced before it is requested, so after the first page this asks
				// for page 2. The load-more state is marked complete right after posting, not when
				// the response arrives.
				pageIndex++;
				getData(pageIndex);
				refreshView.onLoadMoreComplete();
			}
		});
		myAdapter = new MyAdapter(FlowRecordList);
		refreshView.setAdapter(myAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Start again from page 1 with no rows, so that the first response fills the list.
		pageIndex = 1;
		FlowRecordList.clear();

		getData(pageIndex);

	}

	@Override
	protected void onResponse(JSONObject response) {
		Log.e("reddata--------------", response.toString());
		try {
			String code = response.getString("code");
			Log.e("data", code);

			// Page 1 replaces the rows instead of appending to them, so a repeated first request
			// does not duplicate them.
			if(pageIndex == 1){
				if(FlowRecordList!=null) {
					FlowRecordList.clear();
				}
			}
			// "101" leaves the current rows as they are. The empty-state layout appears only when
			// no rows are loaded, and returning here skips super.onResponse.
			if(code.equals("101")){
				if(FlowRecordList==null||FlowRecordList.size()==0){
					nonelayout.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
				}
				return;
			}else if(code.equals("100")){
				// Numeric fields arrive as strings and are read with optInt or optDouble, so a
				// missing or non-numeric value reads as 0 and the whole page is shown.
				JSONArray array = response.optJSONArray("data");

				Log.e("data", array.toString());
				JSONObject jsonObject;
				// Each element becomes a new FlowRecord appended at the end. After a full first
				// page of 10 rows, the second response fills positions 10 to 19.
				for(int i = 0;i<array.length();i++){
					FlowRecord FlowRecord = new FlowRecord();
					Log.e("data", FlowRecord.getRemark() + "remark");
					jsonObject = (JSONObject) array.opt(i);
					FlowRecord.setId(jsonObject.optInt("id"));
					FlowRecord.setUid(jsonObject.optInt("uid"));
					FlowRecord.setTitle(jsonObject.optString("title"));
					FlowRecord.setTime(jsonObject.optString("time"));
					FlowRecord.setRemark(jsonObject.optString("remark"));
					FlowRecord.setStatus(jsonObject.optInt("status"));
					FlowRecord.setDirection(jsonObject.optInt("direction"));
					FlowRecord.setIs_handle(jsonObject.optInt("is_handle"));
					FlowRecord.setMoney(jsonObject.optDouble("money", 0));

					FlowRecordList.add(FlowRecord);

				}

				Log.e("AAAAAAAAAAAA",FlowRecordList.size() + "");
				// Redraws the list after the appends so the new rows appear.
				myAdapter.notifyDataSetChanged();


			}
		} catch (Exception e) {
			// Any failure while reading the response, such as a missing "code", is only logged.
			// Rows parsed before the failure stay, and super.onResponse still runs.
			Log.e("异常处理", "异常处理");
		}
		super.onResponse(response);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
	}

	/**
	 * Posts to the getFlowOut action with direction 1 and 10 rows per page. The result comes back
	 * through onResponse.
	 */
	private void getData(int indexpage) {
		RequestParams params = new RequestParams();
		
		params.put("direction", 1);
		params.put("page", indexpage);
		params.put("pagesize", 10);
		
		post("getFlowOut", params);
		Log.e("reddata--------------", params.toString());
	}

	/**
	 * Binds each FlowRecord's title, time and money, the money as plain concatenated text, to an
	 * item_out row.
	 */
	private class MyAdapter extends ViewHolderAdapter<FlowRecord,ViewHolder> {

		public MyAdapter(List<FlowRecord> data) {
			super(data);
		}

		@Override
		public View createView() {
			return getActivity().getLayoutInflater().inflate(R.layout.item_out, null);
		}

		@Override
		public ViewHolder createHolder(View convertView) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.nameText);
			viewHolder.dateText = (TextView)convertView.findViewById(R.id.dateText);
			viewHolder.moneyText = (TextView)convertView.findViewById(R.id.moneyText);
			return viewHolder;
		}

		@Override
		public void setData(View v, ViewHolder holder, FlowRecord data) {

			holder.nameText.setText(data.getTitle());
			holder.dateText.setText(data.getTime());
			holder.moneyText.setText(data.getMoney() + "");
		}

	}

	private class ViewHolder {
		TextView nameText;
		TextView dateText;
		TextView moneyText;
	}

	class Income {

	}
}
