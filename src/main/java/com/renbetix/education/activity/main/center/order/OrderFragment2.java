/*
 * Shows a paged list of the user's orders with status 1, four per request, and lets the user
 * confirm receipt, track a shipment or open an order's detail. onCreate asks for page 1, and the
 * list's load-more callback asks for later pages. onResponse parses each reply into two lists kept
 * at matching indices: data holds the orders and dataList holds each order's products, and the
 * adapter reads both by row position. A 112 reply, or an OK result from the detail screen, resets
 * page to 1 and loads the list again. Each row is built with one layout for login type "0" and a
 * different layout for all other types.
 */
package com.renbetix.education.activity.main.center.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseListFragment;
import com.renbetix.education.activity.OrderWebActivity;
import com.renbetix.education.item.OrderProductItem;
import com.renbetix.education.support.entity.Order;
import com.renbetix.education.support.entity.OrderProduct;
import com.sp.lib.support.util.ImageOptions;
import com.sp.lib.widget.newlist.SingleLayoutListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment2 extends BaseListFragment {

	private SingleLayoutListView refreshView;
	/**
	 * Number of pages, computed in onResponse from the reported order count; load-more stops once
	 * page reaches it.
	 */
	private int totalpage;
	private TextView textView;

	private RelativeLayout nonelayout;
	private int listCount;
	ListView listView;
	/**
	 * Current 1-based page; onResponse reads it to choose between replacing the list and appending
	 * to it.
	 */
	int page = 1;
	private OrderAdapter adapter;
	/**
	 * Order status sent with every list request and passed on to the detail screen.
	 */
	int flag = 1;
	ArrayList<Order> data = new ArrayList<Order>();
	/**
	 * Product lists for the orders, one entry for each order in data and at the same index.
	 */
	ArrayList<ArrayList<OrderProduct>> dataList = new ArrayList<ArrayList<OrderProduct>>();

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// These views come from order_none_layout, which onCreateView inflates.
		refreshView = (SingleLayoutListView) v.findViewById(R.id.list);
		nonelayout = (RelativeLayout) v.findViewById(R.id.nonelayout);
		textView = (TextView) v.findViewById(R.id.text1);
		textView.setText("您没有已发货的订单哦！");

		refreshView.setCanLoadMore(true);
		refreshView.setAutoLoadMore(true);
		// Pull-to-refresh is off, so only load-more and the page-1 reloads after a receipt or a
		// detail result change the list.
		refreshView.setCanRefresh(false);
		refreshView.setMoveToFirstItemAfterRefresh(false);
		refreshView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.e("totalpage", totalpage + "");
				// A further page is requested only while pages remain. The list's load-more state
				// ends here when none is, else when its reply is in, so page can't advance twice.
				if (page < totalpage) {
					page++;
					requestData(flag, page);
				} else {
					refreshView.onLoadMoreComplete();
				}
			}
		});
		// The adapter holds this same data list, so the clears and additions in onResponse show
		// after notifyDataSetChanged.
		adapter = new OrderAdapter(getActivity(), data);
		refreshView.setAdapter(adapter);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout parameters are not applied.
		View view = getActivity().getLayoutInflater().inflate( R.layout.order_none_layout, null);
		return view;
	}

	/**
	 * Only changes the page counter; nothing is requested until requestData or the next load-more.
	 */
	public void setPage(int page) {
		this.page = page;
	}

	public OrderFragment2() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Page 1 is requested as soon as the fragment is created, before its views exist;
		// onResponse uses those views when the reply arrives.
		requestData(flag, page);
	}

	/**
	 * Four orders per page; onResponse computes totalpage and the dataList indices from this same
	 * size.
	 */
	public void requestData(int status, int page) {
		RequestParams params = new RequestParams();
		params.put("page_size", 4);
		params.put("page", page);
		params.put("status", status);
		post("getOrderList", params);
	}

	@Override
	protected void onResponse(JSONObject json) {
		try {
			String code = json.getString("code");
			// Page 1 replaces the list rather than appending, so both lists are cleared before the
			// code is checked, except for a confirmed receipt (112), which reloads below. A 101
			// reply for page 1 therefore leaves them empty and shows the empty layout.
			if (page == 1 && !code.equals("112")) {
				if (data != null)
					data.clear();
				if (dataList != null)
					dataList.clear();
			}
			if (code.equals("100")) {
				JSONArray datas = json.getJSONArray("data");
				Log.e("datas---", datas + "");
				// The total count is read from the first element of data, not from the top level
				// of the reply; it is 0 when data is empty.
				listCount = datas.length() == 0 ? 0 : ((JSONObject) datas.opt(0)).getInt("count");
				// Ceiling of listCount / 4. For example, 9 orders gives 9 % 4 = 1, so 2 + 1 = 3
				// pages, 8 orders gives exactly 2, and 0 orders gives 0.
				if ((listCount % 4) > 0) {
					totalpage = (listCount / 4) + 1;
				} else {
					totalpage = (listCount / 4);
				}
				Log.e("listCount", listCount + "    " + totalpage);
				if (datas != null && datas.length() > 0) {
					for (int i = 0; i < datas.length(); i++) {
						ArrayList<OrderProduct> orderProductData = new ArrayList<OrderProduct>();
						JSONObject obj = (JSONObject) datas.opt(i);
						JSONArray array = obj.getJSONArray("products");
						JSONObject addObj = obj.getJSONObject("address");
						String address = "";
						// An address object without an "address" key leaves the order's address
						// empty.
						if (addObj.has("address")) {
							address = addObj.getString("address");
						}
						// Each of these keys must be present, or getString and getInt throw a
						// JSONException, and the catch below drops the rest of the reply.
						String Logistics = obj.getString("Logistics");
						String express = obj.getString("express");
						String totalPrice = obj.getString("order_price");
						String time = obj.getString("post_time");
						int id = obj.getInt("id");

						Order order = new Order();
						order.setLogistics(Logistics);
						order.setAddress(address);
						order.setExpress(Integer.valueOf(express));
						order.setOrder_price(totalPrice);
						order.setPost_time(time);
						order.setId(id);
						for (int j = 0; j < array.length(); j++) {
							JSONObject jb = (JSONObject) array.opt(j);
							String name = jb.getString("name");
							String image = jb.getString("image");
							String num = jb.getString("num");
							String price = jb.getString("price");

							OrderProduct orderProduct = new OrderProduct();
							// org.json returns the text "null" for a JSON null, so in that case
							// num stays unset on the product.
							if (!num.equals("null")) {
								orderProduct.setNum(Integer.valueOf(num));
							}
							orderProduct.setName(name);
							orderProduct.setImage(image);
							orderProduct.setPrice(price);
							orderProductData.add(orderProduct);
						}
						// For later pages the index is (page - 1) * 4 + i, so order 0 of page 2
						// goes to index 4. That matches the order's position in data when every
						// earlier page brought four orders.
						if (page == 1) {
							dataList.add(i, orderProductData);
						} else {
							dataList.add(((page - 1) * 4) + i, orderProductData);
						}
						data.add(order);
						// The adapter is notified after each order is added, so rows appear while
						// the loop runs.
						adapter.notifyDataSetChanged();
					}
				}
			} else if (code.equals("101")) {
				// The empty layout is shown only when nothing has loaded; a 101 on a later page
				// leaves the list as it is and shows only the toast.
				if(data==null||data.size()==0){
					nonelayout.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
				}
				Toast.makeText(getActivity(),"没有更多数据", Toast.LENGTH_SHORT).show();
			} else if (code.equals("112")) {
				page = 1;
				requestData(flag, page);
			}
		} catch (JSONException e) {
			Log.e("异常处理", "异常处理");
		}
		// Runs after every reply, even after a JSONException, so the list's load-more state always
		// ends.
		refreshView.onLoadMoreComplete();
		// The base class gets the reply only after this fragment has handled it.
		super.onResponse(json);
	}

	/**
	 * Reads the fragment's dataList by position, so a row is valid only while dataList has an
	 * entry at the same index as data.
	 */
	public class OrderAdapter extends BaseAdapter {

		ArrayList<Order> data;

		Context context;

		public OrderAdapter(Context context, ArrayList<Order> data) {
			super();
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			Log.e("order---",data.size() + "");
			return data.size();
		}

		@Override
		public Order getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position serves as the id, so ids follow the current order of the list.
			return i;
		}

		@Override
		public View getView(int i, View rowView, ViewGroup viewGroup) {
			// rowView is never reused; each call inflates a new row. That keeps product views from
			// earlier calls out of layout1, which addView would otherwise keep adding to.
			final Order order = data.get(i);
			Log.e("order---",order.getId() + "");
			View view;

			// Login type "0" gets the buyer row with a receive button; every other type gets the
			// agent row with the user's name, avatar and address.
			if (AppDelegate.getInstance().getLoginInfo().getType().equals("0")) {
				view = getActivity().getLayoutInflater().inflate(R.layout.layout_order_item, null);

				LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout1);
				OrderProductItem[] orderProductItem = new OrderProductItem[dataList.get(i).size()];
				for (int j = 0; j < dataList.get(i).size(); j++) {
					Log.e("orderProductData---",dataList.get(i).get(j).getName() + "  " + i+ "  " + j);
					orderProductItem[j] = new OrderProductItem(getActivity());
					orderProductItem[j].setProduct(dataList.get(i).get(j));
					layout.addView(orderProductItem[j]);
				}

				TextView dateText = (TextView) view.findViewById(R.id.dateText);
				TextView methodText = (TextView) view.findViewById(R.id.methodText);
				TextView totalPriceText = (TextView) view.findViewById(R.id.totalPrice);
				View receiveBtn = view.findViewById(R.id.receiveBtn);
				View logisticsBtn = view.findViewById(R.id.logisticsBtn);
				View orderBtn = view.findViewById(R.id.orderBtn);

				// Shows the first ten characters of post_time, so post_time must have at least ten
				// characters or substring throws.
				dateText.setText("下单时间：" + order.getPost_time().substring(0, 10));
				// An express value of 0 shows the self string, and any other value shows the
				// logistics string.
				methodText.setText(order.getExpress() == 0 ? R.string.self : R.string.logistics);
				// order_price must parse as a number; it is shown with two decimals, so "12.5"
				// becomes "12.50".
				totalPriceText.setText("总计：￥" + new DecimalFormat("#0.00").format(Double.valueOf(order.getOrder_price())));

				receiveBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						RequestParams requestParams = new RequestParams();
						requestParams.put("order_id", order.getId());
						// The reply to this post also arrives in onResponse, where code 112
						// reloads the list from page 1.
						post("confirmReceipt2", requestParams);
					}
				});
				logisticsBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Opens the tracking page in OrderWebActivity, passing the order's
						// Logistics value as an extra.
						startActivity(new Intent(getActivity(), OrderWebActivity.class).putExtra("extra_url", "http://www.kuaidi100.com/")
								.putExtra("Logistics", order.getLogistics()));
					}
				});
				orderBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
						intent.putExtra("id", order.getId());
						intent.putExtra("flag", flag);
						// Request code 100 is the one onActivityResult checks before reloading the
						// list.
						startActivityForResult(intent, 100);
					}
				});
			} else {
				view = getActivity().getLayoutInflater().inflate(R.layout.layout_agent_order_item, null);

				LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout1);
				OrderProductItem[] orderProductItem = new OrderProductItem[dataList.get(i).size()];
				for (int j = 0; j < dataList.get(i).size(); j++) {
					orderProductItem[j] = new OrderProductItem(getActivity());
					orderProductItem[j].setProduct(dataList.get(i).get(j));
					layout.addView(orderProductItem[j]);
				}

				TextView dateText = (TextView) view.findViewById(R.id.dateText);
				TextView methodText = (TextView) view.findViewById(R.id.methodText);
				TextView totalPriceText = (TextView) view.findViewById(R.id.totalPrice);
				TextView addresstext = (TextView) view.findViewById(R.id.addresstext);
				TextView username = (TextView) view.findViewById(R.id.username);
				ImageView avatarImage = (ImageView) view.findViewById(R.id.avatarImage);
				View orderBtn = view.findViewById(R.id.orderBtn);
				View logisticsBtn = view.findViewById(R.id.logisticsBtn);

				username.setText(AppDelegate.getInstance().getLoginInfo().getUsername());
				// The first call is overridden by the branch below: the button is hidden only for
				// express 0 and shown otherwise.
				logisticsBtn.setVisibility(View.GONE);
				if (order.getExpress() == 0)
					logisticsBtn.setVisibility(View.GONE);
				else
					logisticsBtn.setVisibility(View.VISIBLE);
				// For express 0 the address is made invisible but still takes its space, so the
				// row keeps the same height.
				if (order.getExpress() == 0) {
					addresstext.setVisibility(View.INVISIBLE);
				} else {
					addresstext.setVisibility(View.VISIBLE);
					addresstext.setText("收货地址：" + order.getAddress());
				}
				// The avatar is the logged-in user's own image, so it is the same on every row.
				ImageLoader.getInstance().displayImage(AppDelegate.getInstance().getLoginInfo().getAvatar(), avatarImage,
						ImageOptions.getAvatarInstance(getResources().getDimensionPixelOffset(R.dimen.small_avatar_size)));

				dateText.setText(order.getPost_time().substring(0, 10));
				methodText.setText(order.getExpress() == 0 ? R.string.self : R.string.logistics);
				totalPriceText.setText("总计：￥" + new DecimalFormat("#0.00").format(Double.valueOf(order.getOrder_price())));
				orderBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
						intent.putExtra("id", order.getId());
						intent.putExtra("flag", flag);
						startActivityForResult(intent, 100);
					}
				});
				logisticsBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(), OrderWebActivity.class);
						intent.putExtra("extra_url", "http://www.kuaidi100.com/");
						intent.putExtra("Logistics", order.getLogistics());
						startActivity(intent);
					}
				});
			}

			return view;
		}

	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is a static constant of Activity read through the instance. Any other result,
		// including a cancel, leaves the list unchanged.
		if(getActivity().RESULT_OK == resultCode){
			switch (requestCode) {
			case 100:
				page = 1;
				requestData(flag, page);

				break;

			}
		}
	}
}
