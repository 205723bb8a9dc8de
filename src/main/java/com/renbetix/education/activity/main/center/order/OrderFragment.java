/*
 * Shows the user's orders in a list that loads four at a time as the user scrolls to its end.
 * onCreate sends the first getOrderList request, and each reply comes back through onResponse.
 * onResponse puts orders into data and their products into dataList at matching indexes, works out
 * the page count from the reported total, and refreshes OrderAdapter. The adapter builds each row
 * from both lists, choosing a layout by the logged-in user's type. Row buttons open a detail or
 * tracking screen, or post a receipt confirmation whose reply restarts loading from page one; a
 * detail screen that returns RESULT_OK also reloads from page one.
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

public class OrderFragment extends BaseListFragment {


    /**
     * Drives paging: its load-more callback asks for the next page, and onLoadMoreComplete must be
     * called after each attempt to end its loading state.
     */
    private SingleLayoutListView refreshView;
    private OrderAdapter adapter;
    /**
     * Number of pages, recomputed from every code-100 reply; it starts at 0, so load-more sends
     * nothing until a reply has set it.
     */
    private int totalpage;
    /**
     * Total order count reported by the server in the latest code-100 reply.
     */
    private  int listCount;
    ListView listView;
    /**
     * Shown instead of the list when a code-101 reply arrives while no orders are held.
     */
    private RelativeLayout nonelayout;
    private TextView textView;


    /**
     * Page number of the most recent request. A list response that arrives while this is 1 clears
     * both lists before parsing.
     */
    int page = 1;
    /**
     * Status value sent with every list request and passed to the detail screen; the shown code
     * never changes it from 0.
     */
    int flag = 0;
    /**
     * Orders in display order. This is the same list object the adapter holds, so clearing or
     * adding here changes the rows directly.
     */
    ArrayList<Order> data = new ArrayList<>();
    /**
     * Product lists, one per order, kept at the same index as the order in data; getView reads
     * both lists by the same position.
     */
    ArrayList<ArrayList<OrderProduct>> dataList = new ArrayList<>();


    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView = (SingleLayoutListView) view.findViewById(R.id.list);
        nonelayout = (RelativeLayout)view.findViewById(R.id.nonelayout);
        textView = (TextView) view.findViewById(R.id.text1);
        textView.setText("您没有未发货的订单哦！");
        // Only scrolling to the end loads more; with pull-to-refresh off, a reload happens only by
        // resetting page to 1 and requesting again.
        refreshView.setCanLoadMore(true);
        refreshView.setAutoLoadMore(true);
        refreshView.setCanRefresh(false);
        refreshView.setMoveToFirstItemAfterRefresh(false);
        refreshView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("totalpage", totalpage + "");
                // Example: a count of 10 gives totalpage 3, so pages 2 and 3 are requested in
                // turn; after that, load-more ends at once.
                if (page < totalpage) {
                    page++;
                    requestData(flag, page);
                } else {
                    // With no request sent the list's loading state ends here; with one it ends
                    // when the reply is in (onResponse), so the page can't advance twice meanwhile.
                    refreshView.onLoadMoreComplete();
                }

            }
        });
        adapter = new OrderAdapter(getActivity(), data);
        refreshView.setAdapter(adapter);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds both the list and the empty-state layout that onViewCreated
        // looks up.
        View view = getActivity().getLayoutInflater().inflate(R.layout.order_none_layout, null);
        return view;
    }

    /**
     * Only changes the page number and sends no request; the next load-more or response handling
     * works from this value.
     */
    public void setPage(int pageNum) {

        this.page = pageNum;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests page 1 with status flag; the reply is handled by onResponse.
        requestData(flag, page);
        Log.e("onCreate-----", "onCreate");
    }

    /**
     * The page size of 4 must match the 4 that onResponse uses to compute the page count and the
     * product-list index.
     */
    public void requestData(int status, int page) {
        RequestParams params = new RequestParams();
        params.put("page_size", 4);
        params.put("page", page);
        params.put("status", status);
        post("getOrderList", params);
    }

    @Override
    protected void onResponse(JSONObject response) {
        String code;
        try {
            code = response.getString("code");
            // The lists are cleared before the code is checked, so a first-page response of any
            // code but 112 (a confirmed receipt, which reloads below) empties them.
            if (page == 1 && !code.equals("112")) {
                if (data != null)
                    data.clear();
                if (dataList != null)
                    dataList.clear();

            }

            if (code.equals("100")) {
                JSONArray datas = response.getJSONArray("data");
                Log.e("datas---", datas + "");
                // The total order count is read from the first entry of the data array, 0 when
                // the array is empty.
                JSONObject ja = (JSONObject) datas.opt(0);
                listCount = ja == null ? 0 : ja.getInt("count");
                // Rounds up: a count of 9 gives 9/4 = 2 plus 1 for the remainder, so 3 pages; a
                // count of 8 gives exactly 2.
                if (listCount%4 > 0) {
                    totalpage = listCount / 4+1;
                } else {
                    totalpage = listCount / 4;
                }
                Log.e("listCount", listCount + "    "
                        + totalpage);
                // Each array entry is one order with its products and address nested inside.
                if (datas != null && datas.length() > 0) {
                    for (int i = 0; i < datas.length(); i++) {
                        ArrayList<OrderProduct> orderProductData = new ArrayList<>();
                        JSONObject obj = (JSONObject) datas.opt(i);
                        JSONArray array = obj.getJSONArray("products");
                        JSONObject addObj = obj.getJSONObject("address");
                        String address = "";
                        // The address key is optional; without it the order keeps an empty
                        // address.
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
                        // express must be an integer string, and 0 is treated as self pickup by
                        // the rows. A non-numeric value throws NumberFormatException, not
                        // JSONException.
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
                            // getString turns a JSON null into the text "null"; in that case no
                            // count is set on the product.
                            if (!num.equals("null"))
                                orderProduct.setNum(Integer.valueOf(num));
                            orderProduct.setName(name);
                            orderProduct.setImage(image);
                            orderProduct.setPrice(price);
                            orderProductData.add(orderProduct);
                        }
                        // product lists are stored at the same index as their order across pages
                        int orderItemNum = 4;
                        // Example: on page 3 the order at i = 2 goes to index (3 - 1) * 4 + 2 =
                        // 10. This lines up with its position in data when each earlier page held
                        // four orders.
                        if (page == 1)
                            dataList.add(i, orderProductData);
                        else
                            dataList.add((page - 1) * orderItemNum + i, orderProductData);
                        data.add(order);
                        // The adapter is notified once per parsed order, not once per reply.
                        adapter.notifyDataSetChanged();
                    }

                }
            } else if (code.equals("101")) {
                // On page 1 the lists were just cleared, so a code-101 reply for the first page
                // swaps the list for the empty layout.
                if (data == null || data.size() == 0) {
                    nonelayout.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                }

                // The toast appears for every code-101 reply, including the first page.
                Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();

            } else if (code.equals("112")) {
                // Code 112 skips the clearing above, so the current rows stay until the page-1
                // reply arrives and clears them.
                page = 1;
                requestData(flag, page);

            }
        } catch (JSONException e) {
            Log.e("异常处理", "异常处理");
        }
        // Runs for every reply, so the list never stays in its loading state.
        refreshView.onLoadMoreComplete();
        super.onResponse(response);
    }


    /**
     * An inner class so that rows can read the fragment's dataList and flag and call its post and
     * startActivity methods.
     */
    public class OrderAdapter extends BaseAdapter {

        Context context;
        ArrayList<Order> data;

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
        public Order getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so each call inflates and fills a new row.
            final Order order = data.get(position);
            Log.e("order---", order.getId() + "");
            View tmpView;
            // Login type "0" gets the layout with a receive button; any other type gets the layout
            // that shows the address and the user's name and avatar.
            if (AppDelegate.getInstance().getLoginInfo().getType().equals("0")) {
                tmpView = getActivity().getLayoutInflater().inflate(
                        R.layout.layout_order_item, null);

                LinearLayout layout = (LinearLayout) tmpView.findViewById(R.id.layout1);
                // One product view per entry of dataList at this position, so dataList must hold
                // an entry for every position in data.
                OrderProductItem[] orderProductItem = new OrderProductItem[dataList.get(position).size()];
                for (int j = 0; j < dataList.get(position).size(); j++) {
                    Log.e("orderProductData---", dataList.get(position).get(j).getName() + "  " + position + "  " + j);
                    orderProductItem[j] = new OrderProductItem(getActivity());
                    orderProductItem[j].setProduct(dataList.get(position).get(j));
                    layout.addView(orderProductItem[j]);
                }


                TextView dateText = (TextView) tmpView
                        .findViewById(R.id.dateText);
                TextView methodText = (TextView) tmpView
                        .findViewById(R.id.methodText);
                TextView totalPriceText = (TextView) tmpView
                        .findViewById(R.id.totalPrice);

                View receiveBtn = tmpView.findViewById(R.id.receiveBtn);
                View logisticsBtn = tmpView.findViewById(R.id.logisticsBtn);
                View orderBtn = tmpView.findViewById(R.id.orderBtn);

                // post_time must be at least 10 characters long; only its first ten are shown.
                dateText.setText("下单时间：" + order.getPost_time().substring(0, 10));
                methodText.setText(order.getExpress() == 0 ? R.string.self
                        : R.string.logistics);
                // "#0.00" always prints two decimals: "12.5" shows as 12.50 and "0.3" as 0.30. A
                // non-numeric order_price throws NumberFormatException.
                totalPriceText.setText("总计：￥"
                        + new DecimalFormat("#0.00").format(Double.valueOf(order.getOrder_price())));
                // The tracking button is hidden in this layout.
                logisticsBtn.setVisibility(View.GONE);
                // The receive button stays visible only for self-pickup orders (express 0).
                if (order.getExpress() == 0) {

                } else {
                    receiveBtn.setVisibility(View.GONE);
                }
                receiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestParams params = new RequestParams();
                        params.put("order_id", order.getId());
                        // This confirm request reuses post, so its response (112) also goes
                        // through onResponse.
                        post("confirmReceipt2", params);
                    }

                });
                logisticsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), OrderWebActivity.class)
                                .putExtra("extra_url", "http://www.kuaidi100.com/"));
                    }
                });

                orderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),
                                OrderDetailActivity.class);
                        intent.putExtra("id", order.getId());
                        // Request code 10 is what onActivityResult checks before reloading.
                        intent.putExtra("flag", flag);
                        startActivityForResult(intent, 10);
                    }
                });
            } else {
                tmpView = getActivity().getLayoutInflater().inflate(
                        R.layout.layout_agent_order_item, null);
                LinearLayout layout = (LinearLayout) tmpView.findViewById(R.id.layout1);
                OrderProductItem[] orderProductItem = new OrderProductItem[dataList.get(position).size()];
                for (int j = 0; j < dataList.get(position).size(); j++) {
                    orderProductItem[j] = new OrderProductItem(getActivity());
                    orderProductItem[j].setProduct(dataList.get(position).get(j));
                    layout.addView(orderProductItem[j]);
                }

                TextView dateText = (TextView) tmpView
                        .findViewById(R.id.dateText);
                TextView methodText = (TextView) tmpView
                        .findViewById(R.id.methodText);
                TextView totalPriceText = (TextView) tmpView
                        .findViewById(R.id.totalPrice);
                TextView addresstext = (TextView) tmpView.findViewById(R.id.addresstext);
                TextView username = (TextView) tmpView.findViewById(R.id.username);
                ImageView avatarImage = (ImageView) tmpView.findViewById(R.id.avatarImage);
                View orderBtn = tmpView.findViewById(R.id.orderBtn);
                View logisticsBtn = tmpView.findViewById(R.id.logisticsBtn);
                // Name and avatar belong to the logged-in user, so every row shows the same ones.
                username.setText(AppDelegate.getInstance().getLoginInfo().getUsername());

                logisticsBtn.setVisibility(View.GONE);
                // INVISIBLE hides the address for self pickup but keeps its space, so row heights
                // stay alike.
                if (order.getExpress() == 0) {
                    addresstext.setVisibility(View.INVISIBLE);
                } else {
                    addresstext.setVisibility(View.VISIBLE);
                    addresstext.setText("收货地址：" + order.getAddress());
                }
                // The avatar options are sized from the small_avatar_size dimension.
                ImageLoader.getInstance().displayImage(AppDelegate.getInstance().getLoginInfo().getAvatar(), avatarImage, ImageOptions.getAvatarInstance(getResources().getDimensionPixelOffset(R.dimen.small_avatar_size)));
                dateText.setText(order.getPost_time().substring(0, 10));
                methodText.setText(order.getExpress() == 0 ? R.string.self
                        : R.string.logistics);
                totalPriceText.setText("总计：￥"
                        + new DecimalFormat("#0.00").format(Double.valueOf(order.getOrder_price())));

                orderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),
                                OrderDetailActivity.class);
                        intent.putExtra("id", order.getId());
                        intent.putExtra("flag", flag);
                        startActivityForResult(intent, 10);
                    }
                });
                logisticsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),
                                OrderWebActivity.class);
                        intent.putExtra("extra_url", "http://www.kuaidi100.com/");
                        intent.putExtra("Logistics", order.getLogistics());
                        startActivity(intent);
                    }
                });
            }
            return tmpView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen (request 10) reloads; the lists are
        // cleared when the page-1 reply arrives.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            page = 1;
            requestData(flag, page);
        }
    }
}
