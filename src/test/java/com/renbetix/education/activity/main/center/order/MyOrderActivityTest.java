package com.renbetix.education.activity.main.center.order;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;

public class MyOrderActivityTest extends AppTest {

    /** Orders one of this product at checkout, where the detail's buy button leads. */
    static void order(Driver user, int productId, String price, boolean delivery) {
        Product p = new Product();
        p.id = productId;
        p.price = price;
        p.number = 1;
        ArrayList<Product> list = new ArrayList<>();
        list.add(p);
        int depth = user.depth();
        user.start(new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class).putExtra("data", list));
        if (delivery) {
            user.tap(R.id.logisticsRadio);
        }
        user.tap(R.id.confirmPay).waitFor(() -> user.depth() == depth);
    }

    static Driver myOrders(Driver user) {
        return user.start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.myOrder);
    }

    static ListView list(Driver user) {
        return (ListView) user.view(R.id.list);
    }

    static View row(Driver user, int position) {
        return list(user).getChildAt(position);
    }

    @Test
    public void memberConfirmsReceiptOfASelfPickupOrder() {
        Driver user = login(MEMBER_PHONE);
        order(user, 2, "8.00", false);
        myOrders(user).waitFor(() -> list(user).getChildCount() == 1);
        assertTrue(((RadioButton) user.view(R.id.firstRadio)).isChecked());
        assertEquals("下单时间：" + LocalDate.now(), text(row(user, 0), R.id.dateText));
        assertEquals("自提", text(row(user, 0), R.id.methodText));
        assertEquals("总计：￥8.00", text(row(user, 0), R.id.totalPrice));
        assertEquals("笔记本A5", text(row(user, 0), R.id.titleText));
        assertEquals(View.GONE, row(user, 0).findViewById(R.id.logisticsBtn).getVisibility());

        row(user, 0).findViewById(R.id.receiveBtn).performClick();
        user.waitFor(() -> user.view(R.id.nonelayout).getVisibility() == View.VISIBLE);
        assertEquals("您没有未发货的订单哦！", user.text(R.id.text1));
        assertEquals(View.GONE, list(user).getVisibility());

        user.tap(R.id.secondRadio).waitFor(() -> user.view(R.id.nonelayout).getVisibility() == View.VISIBLE);
        assertEquals("您没有已发货的订单哦！", user.text(R.id.text1));
        user.tap(R.id.thirdRadio).waitFor(() -> list(user).getCount() == 2);
    }

    @Test
    public void ordersComeFourAPage() {
        Driver user = login(MEMBER_PHONE);
        for (int i = 0; i < 4; i++) {
            order(user, 4, "1.50", false);
        }
        order(user, 2, "8.00", true);
        myOrders(user).waitFor(() -> list(user).getCount() == 4);
        assertEquals("物流配送", text(row(user, 0), R.id.methodText));
        assertEquals(View.GONE, row(user, 0).findViewById(R.id.receiveBtn).getVisibility());
        assertEquals(View.VISIBLE, row(user, 1).findViewById(R.id.receiveBtn).getVisibility());

        list(user).setSelection(3);
        user.waitFor(() -> list(user).getCount() == 5);
        assertEquals("总计：￥1.50", text(row(user, list(user).getChildCount() - 1), R.id.totalPrice));
    }
}
