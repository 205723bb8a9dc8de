/*
 * Tests the forgot-password screen, reached by centerRadio, then login_regis, then forgetText.
 * Asking for a code starts a countdown on a disabled button. The backend's code resets the
 * password, so afterwards only the new one logs in. The form checks each field in order on the
 * device, and a wrong code is refused by the backend.
 */
package com.renbetix.education.activity.admin;

import static org.junit.Assert.*;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;

import org.junit.Test;

public class ForgetPasswordActivityTest extends AppTest {

    private static Driver openForget() {
        return new Driver().start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.login_regis).tap(R.id.forgetText);
    }

    @Test
    public void newPasswordReplacesTheOldOne() {
        Driver user = openForget().type(R.id.phoneEdit, MEMBER_PHONE).tap(R.id.getYzm);
        // The button's text becomes a number of seconds followed by a fixed suffix while it counts
        // down.
        user.waitFor(() -> user.text(R.id.getYzm).matches("\\d+秒后重新获取"));
        assertFalse(user.view(R.id.getYzm).isEnabled());
        waitForToast("验证码已发送，请注意查收");

        // Reads the code the backend issued for this phone, which exists only after the request
        // above.
        user.type(R.id.passwordEdit, "654321").type(R.id.yzmEdit, server.codeFor(MEMBER_PHONE)).tap(R.id.commitBtn)
                .waitFor(() -> user.current() instanceof LoginActivity);
        waitForToast("密码已重置，请使用新密码登录");

        // The old password is now refused.
        user.type(R.id.phoneEdit, MEMBER_PHONE).type(R.id.passwordEdit, PASSWORD).tap(R.id.loginButton);
        waitForToast("手机号或密码错误");
        user.type(R.id.passwordEdit, "654321").tap(R.id.loginButton).waitFor(() -> user.current() instanceof MainActivity);
        assertEquals("小明", AppDelegate.getInstance().getLoginInfo().getUsername());
    }

    @Test
    public void eachFieldIsCheckedAndAWrongCodeRefused() {
        // The seven-digit phone fails the format check before any request is sent.
        Driver user = openForget().tap(R.id.commitBtn).toasted("请输入注册的手机号！")
                .type(R.id.phoneEdit, "1380000").tap(R.id.commitBtn).toasted("手机号码格式有误")
                .type(R.id.phoneEdit, MEMBER_PHONE).tap(R.id.commitBtn).toasted("请输入新密码！")
                .type(R.id.passwordEdit, "654321").tap(R.id.commitBtn).toasted("请输入验证码！")
                .type(R.id.yzmEdit, "111111").tap(R.id.commitBtn);
        waitForToast("验证码错误");
        assertTrue(user.current() instanceof ForgetPasswordActivity);
    }
}
