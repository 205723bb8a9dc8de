/*
 * Tests ApplyAgentActivity. A member applies with the store form from MainActivity's applyBtn and
 * confirms the dialog. The app then returns to MainActivity with the wallet shown, and a later
 * login reports type "1" and the new shop name. For a store agent, each field is checked in order
 * and the backend's refusal is shown. The recreate-and-photo check is shared with
 * ShopRegisterTest.
 */
package com.renbetix.education.activity.admin.reg;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.TextView;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ApplyAgentActivityTest extends AppTest {

    /** Fills the store form (the one shown) and applies. */
    private static Driver apply(Driver user, String contact, String shop, String address, String code) {
        ((TextView) user.shown(R.id.userEdit)).setText(contact);
        // userEdit is set through shown because the screen holds two forms with that id; the other
        // ids are found by plain lookup.
        return user.type(R.id.shopEdit, shop).type(R.id.shopAddress, address).type(R.id.organCode, code).tap(R.id.applyBtnStore);
    }

    @Test
    public void memberAppliesAsAStoreAndBecomesAnAgent() {
        login(MEMBER_PHONE);
        // The member must be logged in before applyBtn is tapped.
        Driver user = apply(new Driver().start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.applyBtn),
                "小明", "小明书店", "学院路1号", "ORG-123");
        // The dialog appears only after the backend replies, so the test waits before pressing it.
        user.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null).dialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(user.current() instanceof MainActivity);
        // After becoming an agent, the center tab shows the wallet and hides settings.
        assertTrue(user.view(R.id.walletLayout).isShown());
        assertFalse(user.view(R.id.settings).isShown());

        // Logs in again so the stored user comes fresh from the backend.
        login(MEMBER_PHONE);
        assertEquals("1", AppDelegate.getInstance().getLoginInfo().getType());
        assertEquals("小明书店", AppDelegate.getInstance().getLoginInfo().getShopName());
    }

    @Test
    public void eachFieldIsCheckedAndARefusalShown() {
        // A store agent's application reaches the backend and is refused there.
        login(STORE_PHONE);
        Driver user = new Driver().start(ApplyAgentActivity.class);
        apply(user, "", "", "", "").toasted("请输入姓名");
        apply(user, "张三", "", "", "").toasted("请输入店铺名称");
        apply(user, "张三", "张三书店", "", "").toasted("请输入店铺地址");
        apply(user, "张三", "张三书店", "学院路1号", "").toasted("请输入组织机构代码");
        apply(user, "张三", "张三书店", "学院路1号", "ORG-123");
        // The refusal arrives with the async reply, so the test waits for it; the screen stays
        // open.
        waitForToast("接口正在调试中");
        assertTrue(user.current() instanceof ApplyAgentActivity);
    }

    @Test
    public void aRecreatedScreenKeepsItsFormsAndPhoto() {
        ShopRegisterTest.recreateWhileTakingAPhoto(ApplyAgentActivity.class);
    }
}
