/*
 * Tests withdrawing money from a store's income. The withdrawal screen shows the available, frozen
 * and in-process amounts, refuses bad inputs, and moves a withdrawn sum into processing and into
 * the spending list. call() sets backend state directly: it logs in as the member to place and
 * later confirm an order, then logs back in as the store before the screen reloads.
 */
package com.renbetix.education.activity.main.center.book;

import static org.junit.Assert.assertEquals;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;

import org.junit.Test;

public class CashActivityTest extends AppTest {

    @Test
    public void aStoreWithdrawsAndSeesItInItsSpending() {
        // its member's order, placed and not yet received, is frozen until the member confirms receipt
        call("login", "phone_num", MEMBER_PHONE, "password", PASSWORD);
        call("addOrder", "products", "2:3", "express", "0");
        String order = call("getOrderList", "status", "0", "page", "1", "page_size", "10")
                .optJSONArray("data").optJSONObject(0).optString("id");
        Driver user = login(STORE_PHONE).start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.myIncome)
                .menu(R.id.getMoney);
        // The store starts with 531.80 available, and the member's unreceived order accounts for
        // the 24.00 frozen.
        user.waitFor(() -> user.text(R.id.thaw).equals("￥531.80"));
        assertEquals("￥24.00", user.text(R.id.freeze));
        assertEquals("正在处理金额￥0.00", user.text(R.id.handling));

        user.tap(R.id.cashBtn);
        waitForToast("请输入提现金额");
        // One cent above the available 531.80 is refused, and so are zero and a lone dot.
        user.type(R.id.inputmoney, "531.81").tap(R.id.cashBtn);
        waitForToast("可提现金额不足");
        user.type(R.id.inputmoney, "0").tap(R.id.cashBtn);
        waitForToast("提现金额为0");
        user.type(R.id.inputmoney, ".").tap(R.id.cashBtn);
        waitForToast("请输入正确的提现金额");
        user.type(R.id.inputmoney, "100").tap(R.id.cashBtn);
        waitForToast("申请成功，等待处理");
        // Withdrawing 100 moves it from available to processing, 531.80 - 100 = 431.80, and the
        // input field is cleared.
        user.waitFor(() -> user.text(R.id.thaw).equals("￥431.80"));
        assertEquals("正在处理金额￥100.00", user.text(R.id.handling));
        assertEquals("", user.text(R.id.inputmoney));

        user.back().tap(R.id.outRadio).waitFor(() -> rows(user.current()) == 1);
        assertEquals("提现", rowText(user.current(), 0, R.id.nameText));
        assertEquals("100.0", rowText(user.current(), 0, R.id.moneyText));

        call("login", "phone_num", MEMBER_PHONE, "password", PASSWORD);
        call("confirmReceipt2", "order_id", order);
        call("login", "phone_num", STORE_PHONE, "password", PASSWORD);
        // Confirming receipt releases the frozen sum, 431.80 + 24.00 = 455.80, and nothing stays
        // frozen.
        user.menu(R.id.getMoney).waitFor(() -> user.text(R.id.thaw).equals("￥455.80"));
        assertEquals("￥0.00", user.text(R.id.freeze));
    }

    @Test
    public void twoWithdrawalsSentAtOnceAreBothApplied() {
        Driver user = login(STORE_PHONE).start(CashActivity.class);
        user.waitFor(() -> user.text(R.id.thaw).equals("￥531.80"));
        // Two clicks with the same input of 1 are both applied: processing shows 2.00, and
        // available drops from 531.80 to 529.80.
        user.type(R.id.inputmoney, "1").view(R.id.cashBtn).performClick();
        user.view(R.id.cashBtn).performClick();
        user.waitFor(() -> user.text(R.id.handling).equals("正在处理金额￥2.00"));
        assertEquals("￥529.80", user.text(R.id.thaw));
    }
}
