/*
 * Loads the user's income flow records page by page from "getFlowIn", ten per page with direction
 * 1, and shows them in a load-more list. onCreate asks for page 1, onViewCreated builds the list
 * and adapter, and each load-more event from the list asks for the next page. onResponse clears
 * the rows when page 1 is current, shows an empty-state layout when code "101" comes with no rows
 * held, and on code "100" appends parsed FlowRecord rows. Tapping a row opens IncomeDetailActivity
 * with that record's id. pageIndex and FlowRecordList are the state shared by the loader and the
 * reply handler.
 */
package com.renbetix.education.activity.main.center.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseListFragment;
import com.renbetix.education.support.entity.FlowRecord;
import com.sp.lib.support.adapter.ViewHolderAdapter;
import com.sp.lib.widget.list.refresh.PullToRefreshListView;
import com.sp.lib.widget.newlist.SingleLayoutListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
	private PullToRefreshListView listView;
	private MyAdapter myAdapter;
	/**
	 * Backing list shared with MyAdapter; onResponse changes it in place so the adapter sees the
	 * new rows after a notify.
	 */
	private List<FlowRecord> FlowRecordList = new ArrayList<FlowRecord>();
	/**
	 * Page last requested, starting at 1; onResponse reads it to decide whether earlier rows are
	 * dropped.
	 */
	private int pageIndex = 1;
	private RelativeLayout nonelayout;
	private TextView textView;


	private SingleLayoutListView refreshView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout holds both the SingleLayoutListView and the empty-state layout,
		// which onViewCreated looks up.
		View view = getActivity().getLayoutInflater().inflate(R.layout.income_none_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		refreshView = (SingleLayoutListView) view.findViewById(R.id.list);
		nonelayout=(RelativeLayout) view.findViewById(R.id.nonelayout);
		textView=(TextView) view.findViewById(R.id.text1);
		textView.setText("您还没有任何收入,");
		refreshView.setCanLoadMore(true);
        refreshView.setAutoLoadMore(true);
        // Pull-to-refresh is turned off, so new pages come only through the load-more listener
        // below.
        refreshView.setCanRefresh(false);
        refreshView.setMoveToFirstItemAfterRefresh(false);

        refreshView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is raised before the request, so replies for page 2 and later
                // are appended rather than replacing rows.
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
		// Resetting the page and the list makes a recreated fragment start again from page 1.
		pageIndex=1;
		FlowRecordList.clear();
		getData(pageIndex);
	}

	/**
	 * 收益的JSON数据
	 * @param response
	 */
	@Override
	protected void onResponse(JSONObject response) {
		Log.e("reddata--------------", response.toString());
		String responseCode = null;
		try {
			responseCode = response.getString("code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.e("data", responseCode);
		// Only page 1 clears old rows. Code "101" shows the empty state only when no rows are
		// held, so a "101" on a later page keeps the rows already shown.
		if (pageIndex == 1) {
			if (FlowRecordList != null) {
				FlowRecordList.clear();
			}
		}
		if (responseCode.equals("101")) {
			if (FlowRecordList == null || FlowRecordList.size() == 0) {
				nonelayout.setVisibility(View.VISIBLE);
				refreshView.setVisibility(View.GONE);
			}
		} else {
			// Only code "100" parses the data array; any other code besides "101" still reaches
			// super.onResponse but adds no rows.
			if (responseCode.equals("100")) {
				JSONArray data = response.optJSONArray("data");
				Log.e("data", data.toString());
				for (int i = 0; i < data.length(); i++) {
					FlowRecord flowrecord = new FlowRecord();
					Log.e("data", flowrecord.getRemark() + "remark");
					JSONObject recordJson = (JSONObject) data.opt(i);
					// Each numeric field is read from its string form with optInt or optDouble, so an
					// empty or non-numeric one reads as 0.
					flowrecord.setId(recordJson.optInt("id"));
					flowrecord.setUid(recordJson.optInt("uid"));
					flowrecord.setTitle(recordJson.optString("title"));
					flowrecord.setTime(recordJson.optString("time"));
					flowrecord.setRemark(recordJson.optString("remark"));
					flowrecord.setStatus(recordJson.optInt("status"));
					flowrecord.setDirection(recordJson.optInt("direction"));
					flowrecord.setIs_handle(recordJson.optInt("is_handle"));
					// optDouble with default 0 gives 0 for a missing or non-numeric money value.
					flowrecord
							.setMoney(recordJson.optDouble("money", 0));
					flowrecord.setOrder_id(recordJson.optInt("order_id"));

					FlowRecordList.add(flowrecord);
				}
				Log.e("AAAAAAAAAAAA",""+FlowRecordList.size());
				myAdapter.notifyDataSetChanged();
			}
			super.onResponse(response);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e("1111111", "111111111");
        Intent intent = new Intent(getActivity(), IncomeDetailActivity.class);
		intent.putExtra("id", FlowRecordList.get(position).getId());
		startActivity(intent);
	}
	/**
	 * 按页获取收入流水
	 *
	 * @param indexpage 页码
	 */
	private void getData(int indexpage) {
		RequestParams requestparams = new RequestParams();
		requestparams.put("direction", 1);
		requestparams.put("page", indexpage);
		// Every page request carries direction 1 and a page size of 10, so page 3 asks for records
		// 21 to 30.
		requestparams.put("pagesize", 10);
		post("getFlowIn", requestparams);
		Log.e("reddata--------------", requestparams.toString());

	}

	private class MyAdapter extends ViewHolderAdapter<FlowRecord, ViewHolder> {

		public MyAdapter(List<FlowRecord> data) {
			super(data);

		}

		@Override
		public View createView() {
			return getActivity().getLayoutInflater().inflate(R.layout.item_income, null);
		}

		@Override
		public ViewHolder createHolder(View convertView) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.avatarImage);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.dateText);
			viewHolder.moneyText = (TextView) convertView.findViewById(R.id.moneyText);
			return viewHolder;
		}

		@Override
		public void setData(View v, ViewHolder holder, final FlowRecord data) {
			// Name and avatar come from the logged-in user in AppDelegate, not the record; only
			// time and money come from the record, with money shown to two decimals, so 8 becomes
			// ¥8.00.
			holder.nameText.setText(AppDelegate.getInstance().getLoginInfo().getUsername());
			holder.dateText.setText(data.getTime());
			holder.moneyText.setText("¥" + new DecimalFormat("#0.00").format(data.getMoney()));
			// The id is copied into a final local for the click listener, which is set again on
			// every bind and so opens the record last bound to this view.
			final int ID = data.getId();
			ImageLoader.getInstance().displayImage(AppDelegate.getInstance().getLoginInfo().getAvatar(), holder.avatarImage, getDefaultDisplayImageOptions());
			Log.e("AppDelegate", "AppDelegate" + AppDelegate.getInstance().getLoginInfo().getAvatar());
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("1111111", "111111111");
					Intent intent = new Intent(getActivity(), IncomeDetailActivity.class);
					intent.putExtra("id", ID);
					startActivity(intent);
				}
			});
		}
	}

	private class ViewHolder {
		ImageView avatarImage;
		TextView nameText, dateText, moneyText;

	}
}
