/*
 * Tests the checkout screen reached from the cart holding the two seeded products. It covers the
 * totals, the per-product rows, switching from self pickup to delivery with the saved address,
 * placing the order, and editing the address from the checkout row.
 */
package com.renbetix.education.activity.main.center.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.center.address.AddressActivity;

import org.junit.Test;

public class CheckoutActivityTest extends AppTest {

    private Driver checkout() {
        return ShoppingCartActivityTest.openCart(login(MEMBER_PHONE)).tap(R.id.checkoutBtn);
    }

    @Test
    public void deliveryOrderGoesToTheSavedAddressAndIntoMyOrders() {
        Driver user = checkout();
        // Three items and 31.80 follow from 2 × 12.50 + 1 × 6.80 in the seeded cart.
        assertEquals("共3件商品", user.text(R.id.totalNumberText));
        assertEquals("合计：¥31.80", user.text(R.id.totalCost));
        View second = ((ViewGroup) user.view(R.id.layout1)).getChildAt(1);
        assertEquals("铅笔（HB 12支）", text(second, R.id.titleText));
        assertEquals("x1", text(second, R.id.productNumber));
        // Self pickup is preselected, so the address row stays hidden until delivery is chosen;
        // choosing delivery loads the saved address followed by the phone.
        assertTrue(((RadioButton) user.view(R.id.selfRadio)).isChecked());
        assertEquals(View.GONE, user.view(R.id.sendAddressRow).getVisibility());

        user.tap(R.id.logisticsRadio);
        assertEquals(View.VISIBLE, user.view(R.id.sendAddressRow).getVisibility());
        user.waitFor(() -> user.text(R.id.sendAddressText).equals("幸福小区3栋201室 13800000002"));

        // Placing the order returns to the cart, and the new order then appears as the only row
        // under my orders, showing the delivery method.
        user.tap(R.id.confirmPay).waitFor(() -> user.current() instanceof ShoppingCartActivity);
        waitForToast("下单成功");
        user.back().tap(R.id.myOrder).waitFor(() -> ((ViewGroup) user.view(R.id.list)).getChildCount() == 1);
        View row = ((ViewGroup) user.view(R.id.list)).getChildAt(0);
        assertEquals("物流配送", text(row, R.id.methodText));
        assertEquals("总计：￥31.80", text(row, R.id.totalPrice));
    }

    @Test
    public void addressRowEditsTheAddressShown() {
        Driver user = checkout().tap(R.id.logisticsRadio).tap(R.id.sendAddressRow);
        assertTrue(user.current() instanceof AddressActivity);

        user.waitFor(() -> user.text(R.id.addressEdit).length() > 0)
                .type(R.id.addressEdit, "光明路1号").type(R.id.phoneEdit, "13900000000").tap(R.id.commit);
        // Saving the address returns to checkout, which then shows the new address and phone.
        user.waitFor(() -> user.current() instanceof CheckoutActivity);
        user.waitFor(() -> user.text(R.id.sendAddressText).equals("光明路1号 13900000000"));
    }
}
