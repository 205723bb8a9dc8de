/*
 * Shows a paged list of orders with status 2, requested four at a time through the inherited post
 * call and handled in onResponse. onCreate asks for page 1, and the list's load-more callback
 * moves to the next page while pages remain. onResponse parses each order into data and its
 * products into dataList at the same position, then notifies the adapter. The adapter builds each
 * row from both lists at that position, choosing a layout by the login type. Coming back from the
 * detail screen with RESULT_OK reloads page 1.
 */
package com.renbetix.education.activity.main.center.order;

import android.app.Activity;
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

/**
 * 已完成订单
 */
public class OrderFragment3 extends BaseListFragment {
	/**
	 * List with load-more only; pull-to-refresh is turned off in onViewCreated.
	 */
	private SingleLayoutListView refreshView;
	private OrderAdapter adapter;
	private TextView textView;
	/**
	 * Total order count, read from the first returned order's count field; it is 0 when the page
	 * is empty.
	 */
	private int listCount;
	/**
	 * Number of pages of 4 that cover listCount, rounded up; onLoadMore stops once page reaches
	 * it.
	 */
	private int totalpage;// 总页数
	ListView listView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshView = (SingleLayoutListView) view.findViewById(R.id.list);
		nonelayout = (RelativeLayout) view.findViewById(R.id.nonelayout);
		textView = (TextView) view.findViewById(R.id.text1);
		textView.setText("您没有已完成的订单哦！");
		// With refresh off and auto load-more on, page 1 is loaded only by onCreate or by the
		// paths that reset page to 1.
		refreshView.setCanLoadMore(true);
		refreshView.setAutoLoadMore(true);
		refreshView.setCanRefresh(false);
		refreshView.setMoveToFirstItemAfterRefresh(false);
		refreshView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			public void onLoadMore() {
				Log.e("totalpage", totalpage + "");
				// Only move to the next page while pages remain. The load-more state is ended
				// here when none is requested, else when its reply is in, so the footer never
				// stays waiting and page can't advance twice meanwhile.
				if (page < totalpage) {
					page++;
					requestData(flag, page);
				} else {
					refreshView.onLoadMoreComplete();
				}
			}

		});
		// The adapter holds the same data list object, so orders appended in onResponse show up
		// after notifyDataSetChanged.
		adapter = new OrderAdapter(getActivity(), data);
		refreshView.setAdapter(adapter);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout holds the list, the empty-state layout and its text, which
		// onViewCreated looks up.
		View	view = getActivity().getLayoutInflater().inflate(R.layout.order_none_layout, null);
	return	view;
	}

	private RelativeLayout nonelayout;
	/**
	 * Current 1-based page; onResponse reads this field, not the request argument, to decide
	 * whether to clear the lists.
	 */
	int page = 1;
	/**
	 * Order status sent to the server and passed on to the detail screen.
	 */
	int flag = 2;

	/**
	 * Only sets the field; no request is made.
	 */
	public void setPage(int pager) {
		page = pager;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for page 1 as soon as the fragment is created; the reply is handled in onResponse.
		requestData(flag, page);
		return;
	}

	ArrayList<Order> data = new ArrayList<Order>();
	/**
	 * Products of each order; entry i belongs to the order at position i in data.
	 */
	ArrayList<ArrayList<OrderProduct>> dataList = new ArrayList<ArrayList<OrderProduct>>();

	public void requestData(int flag, int page) {
		RequestParams params = new RequestParams();
		// The page size of 4 must match the 4 used for totalpage and for the dataList index in
		// onResponse.
		params.put("page_size", 4);
		params.put("page", page);
		params.put("status", flag);
		post("getOrderList", params);
	}

	protected void onResponse(JSONObject response) {
		try {
			String code = response.getString("code");
			// Clearing runs before the code is checked, so a page-1 reply of any code empties both
			// lists.
			if (page == 1) {// 当第一页的时候，清空数据
				if (data != null) {
					data.clear();
				}
				if (dataList != null) {
					dataList.clear();
				}
			}
			if (code.equals("100")) {// 正确
				JSONArray datas = response.getJSONArray("data");// 获取订单集合
				Log.e("datas---", datas + "");
				// 获取总数，通过总数，来计算总页数totalpage
				listCount = datas.length() == 0 ? 0 : ((JSONObject) datas.opt(0)).getInt("count");
				// Rounds up: 9 orders give 9/4 = 2 with remainder 1, so 3 pages; 8 orders give
				// exactly 2.
				if (listCount % 4 > 0) {
					totalpage = (listCount / 4) + 1;
				} else {
					totalpage = (listCount / 4);
				}
				Log.e("listCount", listCount + "    " + totalpage);
				if (datas != null && datas.length() > 0) {
					for (int i = 0; i < datas.length(); i++) {
						OrderProduct orderProduct;
						ArrayList<OrderProduct> orderProductData = new ArrayList<OrderProduct>();
						JSONObject obj = (JSONObject) datas.opt(i);
						JSONArray array = obj.getJSONArray("products");// 获取订单的产品包
						JSONObject addObj = obj.getJSONObject("address");// 获取地址
						String address = "";
						if (addObj.has("address")) {
							address = addObj.getString("address");
						}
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
							orderProduct = new OrderProduct();
							// A num that comes as the text null is skipped, and the product keeps
							// its default count.
							if (!num.equals("null"))
								orderProduct.setNum(Integer.valueOf(num));
							orderProduct.setName(name);
							orderProduct.setImage(image);
							orderProduct.setPrice(price);
							orderProductData.add(orderProduct);
						}
						// Puts the products at the position their order takes in data, given that
						// earlier pages held 4 orders each: page 2 with i = 1 gives index 5.
						if (page == 1) {
							dataList.add(i, orderProductData);
						} else {
							dataList.add((page - 1) * 4 + i, orderProductData);
						}
						data.add(order);// 将基本的订单信息加入到数据集合

						// The adapter is notified after every order, not once per page.
						adapter.notifyDataSetChanged();// 每个订单刷新数据
					}
				}
			} else if (code.equals("101")) {// 没有更多数据
				// The empty-state layout replaces the list only when no orders are loaded at all;
				// the toast shows either way.
				if (data == null || data.size() == 0) {
					nonelayout.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
				}
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
			} else if (code.equals("112")) {
				// Starts again from page 1, which clears both lists when the reply comes in.
				page = 1;
				requestData(flag, page);
			}
		} catch (JSONException e) {
			Log.e("异常处理", "异常处理");
		}
		// Ends the load-more state after every reply, including ones that failed to parse, so the
		// footer stops waiting.
		refreshView.onLoadMoreComplete();
		super.onResponse(response);
	}

	/**
	 * Code 1000 matches the detail screen started from the order buttons; RESULT_OK reloads page
	 * 1, so onResponse clears and refills the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1000:
				page = 1;
				requestData(flag, page);
				break;
			}
		}
	}

	/**
	 * Reads orders from the list it was given and products from the fragment's dataList, so both
	 * must keep the same positions.
	 */
	public class OrderAdapter extends BaseAdapter {
		Context context;
		ArrayList<Order> data;

		/**
		 * 
		 * @param context
		 * @param data
		 *            order集合
		 */
		public OrderAdapter(Context context, ArrayList<Order> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			Log.e("order---", data.size() + "");
			return data.size();
		}

		@Override
		public Order getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			final Order order = data.get(i);
			Log.e("order---", order.getId() + "");
			View item = null;
			// Login type "0" gets the plain order row; any other type gets the agent row with the
			// user's name, avatar and address.
			if (AppDelegate.getInstance().getLoginInfo().getType().equals("0")) {
				item = getActivity().getLayoutInflater().inflate(
						R.layout.layout_order_item, null);
				LinearLayout layout1 = (LinearLayout) item
						.findViewById(R.id.layout1);
				OrderProductItem[] orderProductItem = new OrderProductItem[dataList
						.get(i).size()];
				for (int j = 0; j < dataList.get(i).size(); j++) {
					Log.e("orderProductData---",
							dataList.get(i).get(j).getName() + "  " + i + "  "
									+ j);
					orderProductItem[j] = new OrderProductItem(getActivity());
					orderProductItem[j].setProduct(dataList.get(i).get(j));
					layout1.addView(orderProductItem[j]);
				}
				TextView dateText = (TextView) item.findViewById(R.id.dateText);
				TextView methodText = (TextView) item
						.findViewById(R.id.methodText);
				TextView totalPriceText = (TextView) item
						.findViewById(R.id.totalPrice);
				View receiveBtn = item.findViewById(R.id.receiveBtn);
				View logisticsBtn = item.findViewById(R.id.logisticsBtn);
				View orderBtn = item.findViewById(R.id.orderBtn);
				// Shows the first 10 characters of post_time, so post_time must be at least that
				// long.
				dateText.setText("下单时间：" + order.getPost_time().substring(0, 10));
				methodText
						.setText(order.getExpress() == 0 ? R.string.self : R.string.logistics);
				// "#0.00" always keeps two decimals: "12.5" shows as 12.50 and "0.456" as 0.46.
				totalPriceText.setText("总计：￥"
						+ new DecimalFormat("#0.00").format(Double
								.valueOf(order.getOrder_price())));
				// Both buttons are hidden, so their listeners below can't be triggered from this
				// row.
				logisticsBtn.setVisibility(View.GONE);
				receiveBtn.setVisibility(View.GONE);
				receiveBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 确认收货
						RequestParams params = new RequestParams();
						params.put("order_id", order.getId());
						post("confirmReceipt", params);

					}
				});
				logisticsBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(getActivity(),
								OrderWebActivity.class).putExtra(
								"extra_url", "http://www.kuaidi100.com/"));
					}
				});
				orderBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opens the detail screen for result 1000 with this order's id and the
						// list's status flag.
						Intent intent = new Intent(getActivity(),
								OrderDetailActivity.class);
						intent.putExtra("id", order.getId());
						intent.putExtra("flag", flag);
						startActivityForResult(intent, 1000);
					}
				});

			} else {
				// 加载代理订单列表项
				item = getActivity().getLayoutInflater().inflate(
						R.layout.layout_agent_order_item, null);
				LinearLayout layout1 = (LinearLayout) item
						.findViewById(R.id.layout1);
				OrderProductItem[] orderProductItem = new OrderProductItem[dataList
						.get(i).size()];
				for (int j = 0; j < dataList.get(i).size(); j++) {
					orderProductItem[j] = new OrderProductItem(getActivity());
					orderProductItem[j].setProduct(dataList.get(i).get(j));
					layout1.addView(orderProductItem[j]);
				}
				TextView dateText = (TextView) item.findViewById(R.id.dateText);

				TextView methodText = (TextView) item
						.findViewById(R.id.methodText);
				TextView totalPriceText = (TextView) item
						.findViewById(R.id.totalPrice);
				TextView addresstext = (TextView) item
						.findViewById(R.id.addresstext);
				// 头像昵称
				TextView username = (TextView) item
						.findViewById(R.id.username);
				ImageView avatarImage = (ImageView) item
						.findViewById(R.id.avatarImage);
				View orderBtn = item.findViewById(R.id.orderBtn);
				// 链接
				View logisticsBtn = item.findViewById(R.id.logisticsBtn);
				// The name and avatar come from the logged-in user, not from the order.
				username.setText(AppDelegate.getInstance().getLoginInfo()
						.getUsername());
				logisticsBtn.setVisibility(View.GONE);

				logisticsBtn.setVisibility(View.GONE);
				if (order.getExpress() == 0) {// 0表示自提，所以没有地址显示，不可见
					addresstext.setVisibility(View.INVISIBLE);
				} else {
					addresstext.setVisibility(View.VISIBLE);
					addresstext.setText("收货地址：" + order.getAddress());
				}

				// The avatar is loaded with options sized to the small avatar dimension.
				ImageLoader.getInstance().displayImage(
						AppDelegate.getInstance().getLoginInfo().getAvatar(),
						avatarImage,
						ImageOptions.getAvatarInstance(getResources()
								.getDimensionPixelOffset(
										R.dimen.small_avatar_size)));
				dateText.setText(order.getPost_time().substring(0, 10));
				methodText
						.setText(order.getExpress() == 0 ? R.string.self : R.string.logistics);
				totalPriceText.setText("总计：￥"
						+ new DecimalFormat("#0.00").format(Double
								.valueOf(order.getOrder_price())));
				orderBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(),
								OrderDetailActivity.class);
						intent.putExtra("id", order.getId());
						intent.putExtra("flag", flag);
						startActivityForResult(intent, 1000);
					}
				});
				logisticsBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(),
								OrderWebActivity.class);
						intent.putExtra("extra_url",
								"http://www.kuaidi100.com/");// 物流链接
						// Sends the order's logistics number along with the tracking page address.
						intent.putExtra("Logistics", order.getLogistics());// 物流号
						startActivity(intent);
					}
				});
			}
			return item;
		}
	}
}
