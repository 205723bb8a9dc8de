/*
 * Tests the cart screen against its SQLite table, ShopCartDB: quantity changes, ticking rows,
 * totals, and deleting or checking out the ticked rows. Rows are inserted straight into the table
 * before the screen opens. stored() reads the table back, so each test can compare what is shown
 * with what is kept. openCart is reused by CheckoutActivityTest.
 */
package com.renbetix.education.activity.main.center.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;
import com.renbetix.education.activity.main.tree.MoneyTreeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sqlite.ShopCartDB;

public class ShoppingCartActivityTest extends AppTest {

    private static ShopCartDB db() {
        return new ShopCartDB(RuntimeEnvironment.getApplication());
    }

    /** The member's stored cart: "id:number" for each row. */
    public static String stored() {
        // Rows are selected with "2", the same owner value openCart inserts with. Column 0 is read
        // as the product id, so "1:3,3:1" means product 1 three times and product 3 once.
        Cursor c = db().select("2");
        StringBuilder b = new StringBuilder();
        while (c.moveToNext()) {
            b.append(b.length() == 0 ? "" : ",").append(c.getInt(0)).append(':').append(c.getInt(c.getColumnIndex(ShopCartDB.SHOPCART_NUMBER)));
        }
        return b.toString();
    }

    /** Two products in the member's cart, opened from the centre tab. */
    static Driver openCart(Driver member) {
        // With prices 12.50 and 6.80 and counts 2 and 1, the full cart totals 2 × 12.50 + 6.80 =
        // 31.80.
        db().insert(1, "中性笔（黑色10支装）", "12.50", "15.00", 2, "", "2");
        db().insert(3, "铅笔（HB 12支）", "6.80", "8.00", 1, "", "2");
        return member.start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.shoppingCart);
    }

    private static View row(Driver user, int position) {
        return ((ListView) user.view(R.id.list)).getChildAt(position);
    }

    @Test
    public void cartChangesQuantitiesAndChecksOutTheSelected() {
        Driver user = openCart(login(MEMBER_PHONE));
        assertEquals("铅笔（HB 12支）", text(row(user, 1), R.id.titleText));
        assertEquals("合计：¥31.80", user.text(R.id.totalPrice));
        assertTrue(((CheckBox) user.view(R.id.cbAllChoose)).isChecked());

        // Plus raises product 1 to three, so the total becomes 3 × 12.50 + 6.80 = 44.30, and the
        // table is updated at once.
        row(user, 0).findViewById(R.id.plusImage).performClick();
        assertEquals("3", text(row(user, 0), R.id.numChangeText));
        assertEquals("合计：¥44.30", user.text(R.id.totalPrice));
        assertEquals("1:3,3:1", stored());

        // Unticking the second row leaves 37.50 and clears the select-all box; checkout then
        // carries only the ticked product.
        row(user, 1).findViewById(R.id.cb).performClick();
        assertEquals("合计：¥37.50", user.text(R.id.totalPrice));
        assertFalse(((CheckBox) user.view(R.id.cbAllChoose)).isChecked());

        user.tap(R.id.checkoutBtn);
        assertTrue(user.current() instanceof CheckoutActivity);
        assertEquals("中性笔（黑色10支装）", user.text(R.id.titleText));
        assertEquals("共3件商品", user.text(R.id.totalNumberText));
        assertEquals("合计：¥37.50", user.text(R.id.totalCost));
    }

    @Test
    public void deletingTheSelectedRowsEmptiesTheCart() {
        // Tapping select-all on a fully ticked cart unticks every row, so the total is 0.00.
        Driver user = openCart(login(MEMBER_PHONE)).tap(R.id.cbAllChoose);
        assertEquals("合计：¥0.00", user.text(R.id.totalPrice));
        // Deleting with nothing ticked shows a toast and leaves the table as it was.
        user.tap(R.id.deleteBtn).dialog(AlertDialog.BUTTON_POSITIVE);
        waitForToast("请选择一件商品");
        assertEquals("1:2,3:1", stored());
        // Clears the recorded toasts, so the next wait must see the toast raised by the checkout
        // tap and not the earlier identical one.
        ShadowToast.reset();
        user.tap(R.id.checkoutBtn);
        waitForToast("请选择一件商品");
        assertTrue(user.current() instanceof ShoppingCartActivity);

        row(user, 0).findViewById(R.id.cb).performClick();
        user.tap(R.id.deleteBtn).dialog(AlertDialog.BUTTON_POSITIVE);
        waitForToast("删除成功");
        assertEquals("3:1", stored());
        assertEquals(1, ((ListView) user.view(R.id.list)).getCount());

        // After a deletion the remaining row is shown ticked again. Deleting without a new tick
        // therefore removes it, and the empty layout replaces the bottom bar.
        user.tap(R.id.deleteBtn).dialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", stored());
        assertEquals(View.VISIBLE, user.view(R.id.nonelayout).getVisibility());
        assertEquals(View.GONE, user.view(R.id.bottomlayout).getVisibility());

        // The empty layout's search button leads to the money tree fragment in the main screen's
        // container.
        user.tap(R.id.search);
        assertTrue(user.current().getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MoneyTreeFragment);
    }

    @Test
    public void theTicksOnScreenAreWhatTheTotalAndDeleteUse() {
        // Two select-all taps untick and then retick every row. The ticks must survive the redraw
        // caused by the plus tap and must feed the 44.30 total.
        Driver user = openCart(login(MEMBER_PHONE)).tap(R.id.cbAllChoose).tap(R.id.cbAllChoose);
        row(user, 0).findViewById(R.id.plusImage).performClick();
        user.settle();
        assertTrue(((CheckBox) row(user, 0).findViewById(R.id.cb)).isChecked());
        assertTrue(((CheckBox) row(user, 1).findViewById(R.id.cb)).isChecked());
        assertEquals("合计：¥44.30", user.text(R.id.totalPrice));

        // Unticking row 1 and deleting removes product 1, which is the ticked row. The remaining
        // product shows ticked, and the total is its 6.80.
        row(user, 1).findViewById(R.id.cb).performClick();
        user.tap(R.id.deleteBtn).dialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("3:1", stored());
        assertEquals(1, ((ListView) user.view(R.id.list)).getCount());
        assertTrue(((CheckBox) row(user, 0).findViewById(R.id.cb)).isChecked());
        assertEquals("合计：¥6.80", user.text(R.id.totalPrice));
    }

    @Test
    public void aRowThatCannotBeReadIsDroppedAlone() {
        // A price that is not a number makes that row unreadable. The screen drops it from the
        // table and totals only the other row, 2 × 12.50 = 25.00.
        db().insert(5, "文件夹", "无价", "5.00", 1, "", "2");
        db().insert(1, "中性笔（黑色10支装）", "12.50", "15.00", 2, "", "2");
        Driver user = login(MEMBER_PHONE).start(ShoppingCartActivity.class);

        assertEquals("1:2", stored());
        assertEquals("合计：¥25.00", user.text(R.id.totalPrice));
    }
}
