/*
 * Tests the store's income list: paging, the order detail behind a row, switching between the
 * income and spending tabs, and the empty texts a member without money sees. Orders are placed and
 * confirmed through call() before the screen opens.
 */
package com.renbetix.education.activity.main.center.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;

import org.json.JSONArray;
import org.junit.Test;

public class IncomeActivityTest extends AppTest {

    @Test
    public void aStoreReadsItsIncomePageByPageAndAnOrdersDetail() {
        // ten more completed orders of its member credit the store ten more incomes (the seed has one)
        call("login", "phone_num", MEMBER_PHONE, "password", PASSWORD);
        for (int i = 0; i < 10; i++) {
            call("addOrder", "products", "2:3", "express", "0");
        }
        JSONArray orders = call("getOrderList", "status", "0", "page", "1", "page_size", "10").optJSONArray("data");
        // Asking for status 0 with a page size of ten returns the ten orders just placed, and
        // confirming each one credits the store with 24.00.
        for (int i = 0; i < orders.length(); i++) {
            call("confirmReceipt2", "order_id", orders.optJSONObject(i).optString("id"));
        }

        Driver user = login(STORE_PHONE).start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.myIncome);
        // Eleven incomes exist, but the list loads ten per page with the newest first, so a 24.00
        // income heads the list.
        user.waitFor(() -> rows(user.current()) == 10);
        assertEquals("阳光文具店", rowText(user.current(), 0, R.id.nameText));
        assertEquals("¥24.00", rowText(user.current(), 0, R.id.moneyText));
        ListView list = shownList(user.current());
        // Selecting the last loaded row triggers the next page, which brings the seeded 31.80
        // income in as row eleven.
        list.setSelection(9);
        user.waitFor(() -> rows(user.current()) == 11);
        assertEquals("¥31.80", rowText(user.current(), 10, R.id.moneyText));

        list.getChildAt(0).performClick();
        // The detail list has three rows. Its first row is a plain TextView whose text begins with
        // the order time, and the product row is second.
        user.settle().waitFor(() -> rows(user.current()) == 3);
        ListView detail = shownList(user.current());
        assertTrue(((TextView) detail.getAdapter().getView(0, null, detail)).getText().toString().startsWith("下单时间：20"));
        assertEquals("笔记本A5", rowText(user.current(), 1, R.id.titleText));
        assertEquals("销售量：3", rowText(user.current(), 1, R.id.sellnum));
        assertEquals("共3几件商品", user.text(R.id.totalNumText));
        assertEquals("总计：￥24.00", user.text(R.id.totalPriceText));
    }

    /** The backend answers in turn, so the list's own page requests sent before this call are answered first. */
    private static void answered() {
        call("getFlowIn", "direction", "1", "page", "1", "pagesize", "10");
    }

    @Test
    public void switchingTabsShowsEachIncomeOnce() {
        Driver user = login(STORE_PHONE).start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.myIncome);
        user.waitFor(() -> rows(user.current()) == 1);
        answered();
        // Switching to spending and back must not add the answers of earlier page requests a
        // second time; after settling, the single income still appears once.
        user.tap(R.id.outRadio).waitFor(() -> user.view(R.id.nonelayout).getVisibility() == View.VISIBLE);
        user.tap(R.id.incomeRadio).waitFor(() -> rows(user.current()) == 1);
        answered();
        user.settle();
        assertEquals(1, rows(user.current()));
        assertEquals("¥31.80", rowText(user.current(), 0, R.id.moneyText));
    }

    @Test
    public void aMemberWithoutMoneySeesTheEmptyTextsAndCannotWithdraw() {
        Driver user = login(MEMBER_PHONE).start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.myIncome);
        user.waitFor(() -> user.view(R.id.nonelayout).getVisibility() == View.VISIBLE);
        assertEquals("您还没有任何收入,", user.text(R.id.text1));
        // With no income the list is hidden and the empty layout is shown instead.
        assertEquals(View.GONE, user.view(R.id.list).getVisibility());
        user.tap(R.id.outRadio).waitFor(() -> user.view(R.id.nonelayout).getVisibility() == View.VISIBLE);
        assertEquals("您还没有任何支出,", user.text(R.id.text1));

        user.menu(R.id.getMoney).waitFor(() -> user.text(R.id.thaw).equals("￥0.00"));
        user.type(R.id.inputmoney, "5").tap(R.id.cashBtn);
        // Withdrawing with nothing available gets its own refusal rather than the not-enough
        // message.
        waitForToast("可提现金额为0");
    }
}
