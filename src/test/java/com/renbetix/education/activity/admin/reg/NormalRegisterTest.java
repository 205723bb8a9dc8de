/*
 * Tests NormalRegister, reached by centerRadio, then login_regis, then registerText. A new member
 * asks for an SMS code, registers with an invite code, lands on login and logs in. Every field is
 * checked in order, a wrong code is refused by the backend, and the agreement link loads a web
 * page. ShopRegisterTest reuses openRegister and requestCode.
 */
package com.renbetix.education.activity.admin.reg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.admin.LoginActivity;
import com.renbetix.education.activity.main.MainActivity;

import org.junit.Test;

public class NormalRegisterTest extends AppTest {
    /**
     * Not seeded; each test gets a fresh backend, so both tests can register it.
     */
    static final String NEW_PHONE = "13900000009";

    static Driver openRegister() {
        return new Driver().start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.login_regis).tap(R.id.registerText);
    }

    /** Asks for an SMS code and checks the button counts down, disabled. */
    static void requestCode(Driver user, int button) {
        // Taps, then waits until the button's text shows a countdown.
        user.tap(button).waitFor(() -> user.text(button).matches("\\d+秒后重新获取"));
        assertFalse(user.view(button).isEnabled());
    }

    @Test
    public void newUserRegistersWithAnInviteCodeAndLogsIn() {
        Driver user = openRegister().type(R.id.userEdit, "小红").type(R.id.phoneEdit, NEW_PHONE).type(R.id.passwordEdit, "abcdef");
        requestCode(user, R.id.getYzm);
        waitForToast("获取验证码成功");

        // "518001" is the store agent's invite code, as LoginActivityTest asserts.
        user.type(R.id.yzmEdit, server.codeFor(NEW_PHONE)).type(R.id.invitationEdit, "518001").tap(R.id.registerBtn)
                .waitFor(() -> user.current() instanceof LoginActivity);
        waitForToast("注册成功");

        user.type(R.id.phoneEdit, NEW_PHONE).type(R.id.passwordEdit, "abcdef").tap(R.id.loginButton)
                .waitFor(() -> user.current() instanceof MainActivity);
        assertEquals("小红", AppDelegate.getInstance().getLoginInfo().getUsername());
    }

    @Test
    public void eachFieldIsCheckedAndRefusalsAreShown() {
        // The code button checks only the phone, while registerBtn checks the name first, so the
        // phone is cleared before the name check.
        Driver user = openRegister().tap(R.id.getYzm).toasted("请输入手机号")
                .type(R.id.phoneEdit, "2390000000").tap(R.id.getYzm).toasted("手机号码格式有误")
                .type(R.id.phoneEdit, "").tap(R.id.registerBtn).toasted("请输入姓名")
                .type(R.id.userEdit, "小红").tap(R.id.registerBtn).toasted("请输入手机号")
                .type(R.id.phoneEdit, "2390000000").tap(R.id.registerBtn).toasted("手机号码格式有误")
                .type(R.id.phoneEdit, NEW_PHONE).tap(R.id.registerBtn).toasted("请输入密码")
                .type(R.id.passwordEdit, "abc").tap(R.id.registerBtn).toasted("密码不能少于6位")
                .type(R.id.passwordEdit, "abcdef").tap(R.id.registerBtn).toasted("请输入验证码");
        requestCode(user, R.id.getYzm);
        String code = server.codeFor(NEW_PHONE);
        // A five-character invite code is refused on the device before any request.
        user.type(R.id.yzmEdit, code).type(R.id.invitationEdit, "SUN01").tap(R.id.registerBtn).toasted("邀请码为6位");

        // Picks whichever of two codes differs from the issued one, so the code is surely wrong.
        user.type(R.id.invitationEdit, "").type(R.id.yzmEdit, code.equals("111111") ? "222222" : "111111").tap(R.id.registerBtn);
        waitForToast("验证码错误");
        assertTrue(user.current() instanceof NormalRegister);

        // The invite code was left empty, so it is optional.
        user.type(R.id.yzmEdit, code).tap(R.id.registerBtn).waitFor(() -> user.current() instanceof LoginActivity);
        waitForToast("注册成功");
    }

    @Test
    public void agreementOpensTheAgreementPage() {
        Driver user = openRegister().tap(R.id.agreementText);
        // The view is looked up on whichever screen the tap opened.
        assertEquals("http://www.sharing-app.example/protocol.html", shadowOf((WebView) user.view(R.id.web)).getLastLoadedUrl());
    }
}
