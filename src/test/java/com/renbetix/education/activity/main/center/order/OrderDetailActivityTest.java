/*
 * Opens an order's detail screen from the order list, reusing MyOrderActivityTest's list helpers,
 * once as a member and once as the store. The member reads the one order already on the third tab.
 * The store ships a delivery order the member has just placed, entering a tracking number in a
 * dialog. It then follows the shipped row's logistics button to a web page. Each move to another
 * screen is followed by settle, so the new activity is current before it is read.
 */
package com.renbetix.education.activity.main.center.order;

import static com.renbetix.education.activity.main.center.order.MyOrderActivityTest.list;
import static com.renbetix.education.activity.main.center.order.MyOrderActivityTest.myOrders;
import static com.renbetix.education.activity.main.center.order.MyOrderActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.OrderWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class OrderDetailActivityTest extends AppTest {

    @Test
    public void memberSeesTheOrderDetail() {
        // The member starts with one order on the third tab, dated the day before. Its row has no
        // receive button.
        Driver user = myOrders(login(MEMBER_PHONE)).tap(R.id.thirdRadio);
        user.waitFor(() -> list(user).getChildCount() == 1);
        assertEquals(View.GONE, row(user, 0).findViewById(R.id.receiveBtn).getVisibility());
        row(user, 0).findViewById(R.id.orderBtn).performClick();
        // Waits for the item count, which is filled only after the detail reply arrives.
        user.settle().waitFor(() -> user.text(R.id.num).length() > 0);

        assertTrue(user.current() instanceof OrderDetailActivity);
        assertEquals("下单时间：" + LocalDate.now().minusDays(1), user.text(R.id.dateText));
        assertEquals("自提", user.text(R.id.methodText));
        assertEquals("联系电话：" + MEMBER_PHONE, user.text(R.id.phonenum));
        assertEquals("提货地址：人民路88号", user.text(R.id.addresstext));
        assertEquals("共3件", user.text(R.id.num));
        assertEquals("总计：¥31.80", user.text(R.id.totalPrice));
        assertEquals(2, ((ViewGroup) user.view(R.id.layout1)).getChildCount());
    }

    @Test
    public void storeShipsADeliveryOrderWithATrackingNumber() {
        // The member places a delivery order first, so the store has one unshipped order to act
        // on.
        MyOrderActivityTest.order(login(MEMBER_PHONE), 2, "8.00", true);

        Driver store = myOrders(login(STORE_PHONE));
        store.waitFor(() -> list(store).getChildCount() == 1);
        assertEquals("收货地址：幸福小区3栋201室", text(row(store, 0), R.id.addresstext));
        assertEquals("阳光文具店", text(row(store, 0), R.id.username));
        row(store, 0).findViewById(R.id.orderBtn).performClick();
        // The send button becomes visible once the store's detail has loaded.
        store.settle().waitFor(() -> store.view(R.id.sendBtn).getVisibility() == View.VISIBLE);
        // For this delivery order the detail shows the buyer's delivery address under the
        // pickup-address label.
        assertEquals("提货地址：幸福小区3栋201室", store.text(R.id.addresstext));

        store.tap(R.id.sendBtn);
        // The ship dialog is the newest dialog. Its decor view holds both the confirm button and
        // the number field.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirming with no number is refused with a toast and leaves the dialog open, so the
        // same views are used again below.
        dialog.findViewById(R.id.sure).performClick();
        waitForToast("请填写运单号");
        ((android.widget.EditText) dialog.findViewById(R.id.edittext)).setText("SF1001");
        dialog.findViewById(R.id.sure).performClick();
        // Shipping returns to the order list, where the first tab is now empty.
        store.settle().waitFor(() -> store.current() instanceof MyOrderActivity
                && store.view(R.id.nonelayout).getVisibility() == View.VISIBLE);
        store.tap(R.id.secondRadio).waitFor(() -> list(store).getChildCount() == 1);
        row(store, 0).findViewById(R.id.logisticsBtn).performClick();
        store.settle();
        assertTrue(store.current() instanceof OrderWebActivity);
        assertEquals("运单号：SF1001", store.text(R.id.ordernum));
        // The logistics page shows the tracking number and loads a fixed tracking-site address in
        // its web view.
        assertEquals("http://www.kuaidi100.com/", shadowOf((WebView) store.view(R.id.web)).getLastLoadedUrl());
    }
}
