/*
 * Tests the change-password screen, reached from MainActivity by centerRadio, then settings, then
 * changePassword. A successful change logs the member out to LoginActivity, and only the new
 * password logs in afterwards. When logged out, the same path lands on login. The form's checks
 * run in order, and a wrong old password is refused by the backend while the member stays logged
 * in.
 */
package com.renbetix.education.activity.admin;

import static org.junit.Assert.*;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;

import org.junit.Test;

public class AlertPasswordActivityTest extends AppTest {

    private static Driver openFromSettings() {
        // Each tap settles, so a screen opened by one step is current for the next tap.
        return new Driver().start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.settings).tap(R.id.changePassword);
    }

    @Test
    public void changedPasswordLogsOutAndTheNewOneLogsIn() {
        login(MEMBER_PHONE);
        Driver user = openFromSettings().type(R.id.passwordEdit, PASSWORD).type(R.id.newPasswordEdit, "654321")
                .type(R.id.confirmPasswordEdit, "654321").tap(R.id.doneBtn);
        user.waitFor(() -> user.current() instanceof LoginActivity);
        waitForToast("密码修改成功，请重新登录");
        // Logging out clears both the stored user id and the home figures.
        assertNull(AppDelegate.getInstance().getLoginInfo().getId());
        assertNull(AppDelegate.getInstance().getHomeBean());

        // The member's id "2" comes back only after a login with the new password.
        user.type(R.id.phoneEdit, MEMBER_PHONE).type(R.id.passwordEdit, "654321").tap(R.id.loginButton)
                .waitFor(() -> "2".equals(AppDelegate.getInstance().getLoginInfo().getId()));
    }

    @Test
    public void loggedOutItLeadsToLogin() {
        assertTrue(openFromSettings().current() instanceof LoginActivity);
    }

    @Test
    public void eachFieldIsCheckedAndAWrongOldPasswordRefused() {
        login(MEMBER_PHONE);
        Driver user = openFromSettings().tap(R.id.doneBtn).toasted("请输入原密码")
                .type(R.id.passwordEdit, "000000").tap(R.id.doneBtn).toasted("请输入新密码")
                .type(R.id.newPasswordEdit, "654321").tap(R.id.doneBtn).toasted("请再次输入新密码")
                .type(R.id.confirmPasswordEdit, "654322").tap(R.id.doneBtn).toasted("两次输入的密码不一致")
                .type(R.id.confirmPasswordEdit, "654321").tap(R.id.doneBtn);
        waitForToast("原密码错误");
        assertTrue(user.current() instanceof AlertPasswordActivity);
        // The refused change leaves the session in place.
        assertEquals("2", AppDelegate.getInstance().getLoginInfo().getId());
    }
}
