/*
 * Checks the order list reached from the center tab: its three status tabs, its rows, confirming
 * receipt, and paging. Orders are placed either through the checkout screen with order, or
 * straight on the stub server with call. The list is then opened through myOrders and read with
 * list and row. The list loads four orders per page, and scrolling to the end asks for the next
 * page. One test checks that the list's count stays equal to its adapter's count while a confirm
 * reply is handled. Another checks that reaching the end twice while a page is on its way loads
 * that page only once.
 */
package com.renbetix.education.activity.main.center.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;
import com.renbetix.education.activity.main.center.cart.CheckoutActivity;
import com.renbetix.education.support.entity.Product;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;

public class MyOrderActivityTest extends AppTest {

    /** Orders one of this product at checkout, where the detail's buy button leads. */
    static void order(Driver user, int productId, String price, boolean delivery) {
        // Builds a one-item cart of quantity one. Only the id, price and number are set, so
        // checkout shows whatever the server holds for that id.
        Product p = new Product();
        p.id = productId;
        p.price = price;
        p.number = 1;
        ArrayList<Product> list = new ArrayList<>();
        list.add(p);
        // Records the activity stack depth before checkout starts. The wait below ends once
        // checkout has finished and the stack is back to that depth.
        int depth = user.depth();
        user.start(new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class).putExtra("data", list));
        // Self pickup is the default; tapping the logistics radio switches the order to delivery.
        if (delivery) {
            user.tap(R.id.logisticsRadio);
        }
        user.tap(R.id.confirmPay).waitFor(() -> user.depth() == depth);
    }

    static Driver myOrders(Driver user) {
        // Taps the center tab and then the order entry. The list opens on its first tab.
        return user.start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.myOrder);
    }

    static ListView list(Driver user) {
        return (ListView) user.view(R.id.list);
    }

    static View row(Driver user, int position) {
        // getChildAt counts visible children, not adapter positions. The index therefore matches a
        // position only while the list is scrolled to the top.
        return list(user).getChildAt(position);
    }

    /** Scrolls the list and lays it out at once, as a frame would, with no reply handled meanwhile. */
    static void scrollTo(ListView list, int position) {
        // setSelection alone only requests a layout. Measuring and laying out at once, with the
        // list's current size, builds the rows for the new position, and so runs the end check,
        // before any pending reply is handled.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void memberConfirmsReceiptOfASelfPickupOrder() {
        Driver user = login(MEMBER_PHONE);
        order(user, 2, "8.00", false);
        // A single self-pickup order lands on the first tab, which is checked by default.
        myOrders(user).waitFor(() -> list(user).getChildCount() == 1);
        assertTrue(((RadioButton) user.view(R.id.firstRadio)).isChecked());
        assertEquals("下单时间：" + LocalDate.now(), text(row(user, 0), R.id.dateText));
        assertEquals("自提", text(row(user, 0), R.id.methodText));
        assertEquals("总计：￥8.00", text(row(user, 0), R.id.totalPrice));
        assertEquals("笔记本A5", text(row(user, 0), R.id.titleText));
        // Self-pickup rows have no logistics button.
        assertEquals(View.GONE, row(user, 0).findViewById(R.id.logisticsBtn).getVisibility());

        // Confirming receipt removes the only order on this tab, so the empty layout with its
        // message replaces the list.
        row(user, 0).findViewById(R.id.receiveBtn).performClick();
        user.waitFor(() -> user.view(R.id.nonelayout).getVisibility() == View.VISIBLE);
        assertEquals("您没有未发货的订单哦！", user.text(R.id.text1));
        assertEquals(View.GONE, list(user).getVisibility());

        user.tap(R.id.secondRadio).waitFor(() -> user.view(R.id.nonelayout).getVisibility() == View.VISIBLE);
        assertEquals("您没有已发货的订单哦！", user.text(R.id.text1));
        // The third tab then holds the confirmed order together with the one the member already
        // had.
        user.tap(R.id.thirdRadio).waitFor(() -> list(user).getCount() == 2);
    }

    @Test
    public void ordersComeFourAPage() {
        Driver user = login(MEMBER_PHONE);
        // Four self-pickup orders and one delivery order make five on the first tab, one more than
        // a page holds.
        for (int i = 0; i < 4; i++) {
            order(user, 4, "1.50", false);
        }
        order(user, 2, "8.00", true);
        myOrders(user).waitFor(() -> list(user).getCount() == 4);
        // The delivery order, placed last, is the first row. Delivery rows hide the receive button
        // that self-pickup rows show.
        assertEquals("物流配送", text(row(user, 0), R.id.methodText));
        assertEquals(View.GONE, row(user, 0).findViewById(R.id.receiveBtn).getVisibility());
        assertEquals(View.VISIBLE, row(user, 1).findViewById(R.id.receiveBtn).getVisibility());

        // Selecting the fourth row reaches the end of page one and asks for page two, which holds
        // the fifth order.
        list(user).setSelection(3);
        user.waitFor(() -> list(user).getCount() == 5);
        // The last visible row is then one of the orders priced at 1.50.
        assertEquals("总计：￥1.50", text(row(user, list(user).getChildCount() - 1), R.id.totalPrice));
    }

    /** The confirm reply (112) is no page: the list keeps the rows it knows of until the reload. */
    @Test
    public void theListStaysInStepWithItsRowsUntilAConfirmedReceiptReloads() {
        Driver user = login(MEMBER_PHONE);
        // These orders are placed straight on the server with products given as id:count, so no
        // checkout screen is involved.
        call("addOrder", "products", "2:1", "express", "0");
        call("addOrder", "products", "4:1", "express", "0");
        myOrders(user).waitFor(() -> list(user).getCount() == 2);
        // A one-element array lets the lambda record a mismatch seen on any poll, not just the
        // last.
        boolean[] stale = {false};
        row(user, 0).findViewById(R.id.receiveBtn).performClick();
        user.waitFor(() -> {
            // The ListView's count and its adapter's count must agree on every poll while the
            // confirm reply is handled and the list reloads.
            stale[0] |= list(user).getCount() != list(user).getAdapter().getCount();
            return list(user).getCount() == 1;
        });
        assertFalse(stale[0]);
    }

    /** Reaching the end again while a page is on its way asks for no further page. */
    @Test
    public void reachingTheEndAgainWaitsForThePageOnItsWay() throws Exception {
        Driver user = login(MEMBER_PHONE);
        // Eight orders, each then confirmed as received on the server, fill two pages of the third
        // tab.
        for (int i = 0; i < 8; i++) {
            call("addOrder", "products", "4:1", "express", "0");
        }
        // Fetches all eight as one page of size eight, so every order id is known.
        JSONArray placed = call("getOrderList", "status", "0", "page", "1", "page_size", "8").getJSONArray("data");
        for (int i = 0; i < placed.length(); i++) {
            call("confirmReceipt2", "order_id", placed.getJSONObject(i).getString("id"));
        }
        myOrders(user).tap(R.id.thirdRadio).waitFor(() -> list(user).getCount() == 4);
        // The end is reached, left and reached again before page two arrives. If each visit asked
        // for a page, page two would be added twice and the count would not settle at eight.
        scrollTo(list(user), 3);
        scrollTo(list(user), 0);
        scrollTo(list(user), 3);
        user.waitFor(() -> list(user).getCount() == 8);
        // The order the member already had, older than these eight, comes alone on page three.
        // That makes nine rows.
        list(user).setSelection(7);
        user.waitFor(() -> list(user).getCount() == 9);
        assertEquals("总计：￥31.80", rowText(user.current(), 8, R.id.totalPrice));
    }
}
