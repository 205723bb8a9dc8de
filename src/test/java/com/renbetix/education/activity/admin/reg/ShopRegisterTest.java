/*
 * Tests ShopRegister, the store registration form, reached from registration's tenantText or
 * started directly. A new shop registers, confirms the dialog and logs in as type "1". Each field
 * is checked in order, and a wrong code is refused by the backend. Recreating the screen while the
 * camera runs keeps both forms and the photo's Uri, and countdown timers stop once the screen is
 * left.
 */
package com.renbetix.education.activity.admin.reg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.admin.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

public class ShopRegisterTest extends AppTest {
    private static final String SHOP_PHONE = "13900000011";

    /** Fills the store form (the one shown) in its order; the code is left as it is. */
    private static Driver fill(Driver user, String... f) {
        // The ids are in the form's check order; missing values are typed as "", which also clears
        // text from an earlier call. The code field is never touched here.
        int[] ids = {R.id.entity_shopEdit, R.id.entity_shopAddress, R.id.entity_organCode, R.id.entity_userEdit,
                R.id.entity_phoneEdit, R.id.entity_passwordEdit};
        for (int i = 0; i < ids.length; i++) {
            user.type(ids[i], i < f.length ? f[i] : "");
        }
        return user;
    }

    @Test
    public void newShopRegistersAndLogsIn() {
        Driver user = fill(NormalRegisterTest.openRegister().tap(R.id.tenantText), "晨光书店", "学院路2号", "ORG-456", "李四", SHOP_PHONE, "abcdef");
        // Uses the store form's own code button.
        NormalRegisterTest.requestCode(user, R.id.entity_getYzm);
        waitForToast("验证码已发送，请注意查收");

        user.type(R.id.entity_yzmEdit, server.codeFor(SHOP_PHONE)).tap(R.id.applyStoreBtn)
                .waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null).dialog(AlertDialog.BUTTON_POSITIVE);
        // After confirming, the store form closes and registration is on top again.
        assertTrue(user.current() instanceof NormalRegister);

        // Back from registration lands on the login screen; the wait ends when any screen other
        // than login is on top.
        user.back().type(R.id.phoneEdit, SHOP_PHONE).type(R.id.passwordEdit, "abcdef").tap(R.id.loginButton)
                .waitFor(() -> !(user.current() instanceof LoginActivity));
        assertEquals("1", AppDelegate.getInstance().getLoginInfo().getType());
        assertEquals("晨光书店", AppDelegate.getInstance().getLoginInfo().getShopName());
    }

    @Test
    public void eachFieldIsCheckedAndAWrongCodeRefused() {
        Driver user = new Driver().start(ShopRegister.class).tap(R.id.entity_getYzm).toasted("请输入手机号")
                .type(R.id.entity_phoneEdit, "1390000").tap(R.id.entity_getYzm).toasted("手机号码格式有误");
        String[] all = {"晨光书店", "学院路2号", "ORG-456", "李四", SHOP_PHONE, "abcdef"};
        String[] prompts = {"请输入店铺名称", "请输入店铺地址", "请输入组织机构代码", "请输入姓名", "请输入手机号", "请输入密码", "请输入验证码"};
        // The loop runs from filled 0 to 6 and expects the prompt for the first empty field. For
        // example, filled 3 sets the shop, address and organ code, so prompts[3], the name prompt,
        // must show; at 6 every field is set, so the code prompt shows.
        for (int filled = 0; filled <= all.length; filled++) {
            fill(user, java.util.Arrays.copyOf(all, filled)).tap(R.id.applyStoreBtn).toasted(prompts[filled]);
        }
        // Phone format and password length are checked only once every field has a value.
        fill(user, "晨光书店", "学院路2号", "ORG-456", "李四", "1390000", "abcdef").tap(R.id.applyStoreBtn).toasted("手机号码格式有误");
        fill(user, "晨光书店", "学院路2号", "ORG-456", "李四", SHOP_PHONE, "abc").tap(R.id.applyStoreBtn).toasted("密码不能少于6位");

        // Unlike fill, which leaves the code untouched, this sets a code, so the request goes to
        // the backend.
        fill(user, all).type(R.id.entity_yzmEdit, "111111").tap(R.id.applyStoreBtn);
        waitForToast("验证码错误");
        assertTrue(user.current() instanceof ShopRegister);
    }

    /** Recreates the screen while the camera takes the personal form's photo: two forms, and the crop gets that photo. */
    static <T extends Activity> ActivityController<T> recreateWhileTakingAPhoto(Class<T> screen) {
        // The camera option requires mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Built outside Driver so the test can call recreate on the controller directly.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        controller.get().findViewById(R.id.uploadBtn).performClick();
        // Item 1 of the upload dialog starts the camera; its Intent carries the output Uri.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Uri photo = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // recreate destroys the screen and rebuilds it through saved instance state.
        T again = controller.recreate().get();
        // Both forms must be back in the container, not added twice and not lost.
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.fragmentContainer)).getChildCount());
        // Request code 3 with RESULT_OK and no data: the rebuilt screen must start the crop with
        // the Uri saved from before.
        shadowOf(again).callOnActivityResult(3, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(again).getNextStartedActivity().getData());
        return controller;
    }

    @Test
    public void aRecreatedScreenKeepsItsFormsAndPhotoAndCountsDownTheStoreForm() {
        ActivityController<ShopRegister> screen = recreateWhileTakingAPhoto(ShopRegister.class);
        ShopRegister again = screen.get();
        ((TextView) again.findViewById(R.id.entity_phoneEdit)).setText(SHOP_PHONE);
        // The store form's countdown must run on the rebuilt instance.
        again.findViewById(R.id.entity_getYzm).performClick();
        waitFor(() -> ((TextView) again.findViewById(R.id.entity_getYzm)).getText().toString().matches("\\d+秒后重新获取"));
        // Destroyed at the end so the countdown it started is stopped.
        screen.pause().stop().destroy();
    }

    @Test
    public void aCodeAskedTwiceLeavesNoCountdownRunningAfterLeaving() {
        // Threads that already exist are recorded, so only new ones are checked below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Driver user = new Driver().start(ShopRegister.class).type(R.id.entity_phoneEdit, SHOP_PHONE);
        // Two clicks with no settle between them ask for the code twice.
        user.view(R.id.entity_getYzm).performClick();
        user.view(R.id.entity_getYzm).performClick();
        // One toast per request, then back closes the screen.
        user.waitFor(() -> ShadowToast.shownToastCount() == 2).back();
        // java.util.Timer names its threads "Timer-" plus a number; none started here may still be
        // alive.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
    }
}
