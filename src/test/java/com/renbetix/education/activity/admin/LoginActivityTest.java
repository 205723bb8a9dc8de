/*
 * Tests LoginActivity. A store agent's login stores the user and the home figures in AppDelegate.
 * A wrong password keeps the screen open and stores nothing. The fields are checked on the device
 * in order, the eye box toggles masking without changing the text, and saveLoginInfo accepts a
 * user that carries only an id.
 */
package com.renbetix.education.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.support.entity.HomeBean;
import com.renbetix.education.support.entity.User;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    @Test
    public void loginSavesTheUserAndTheHomeFigures() {
        // The values below are those of the store account the backend seeds.
        login(STORE_PHONE);

        User user = AppDelegate.getInstance().getLoginInfo();
        assertEquals("1", user.getId());
        assertEquals("1", user.getType());
        assertEquals("阳光文具店", user.getShopName());
        assertEquals("518001", user.getInviteCode());
        assertEquals(STORE_PHONE, user.getPhone());
        HomeBean home = AppDelegate.getInstance().getHomeBean();
        assertEquals("1", home.getFirst_num());
        assertEquals("0", home.getSecond_num());
        assertEquals("531.80", home.getProfit());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndSavesNothing() {
        Driver user = new Driver().start(LoginActivity.class)
                .type(R.id.phoneEdit, MEMBER_PHONE).type(R.id.passwordEdit, "654321").tap(R.id.loginButton);
        waitForToast("手机号或密码错误");

        // The login screen stays open after a refused login.
        assertFalse(user.current().isFinishing());
        assertNull(AppDelegate.getInstance().getLoginInfo().getId());
        assertNull(AppDelegate.getInstance().getHomeBean());
    }

    @Test
    public void eachFieldIsCheckedBeforeSending() {
        // Each step fixes one field, so the next check's toast shows: first a missing phone, then
        // a seven-digit one, then a missing password, then a five-character one.
        new Driver().start(LoginActivity.class).tap(R.id.loginButton).toasted("请输入手机号")
                .type(R.id.phoneEdit, "1380000").tap(R.id.loginButton).toasted("手机号码格式有误")
                .type(R.id.phoneEdit, MEMBER_PHONE).tap(R.id.loginButton).toasted("请输入密码")
                .type(R.id.passwordEdit, "12345").tap(R.id.loginButton).toasted("密码不能少于6位");
        assertNull(AppDelegate.getInstance().getLoginInfo().getId());
    }

    @Test
    public void eyeBoxShowsAndHidesThePassword() {
        Driver user = new Driver().start(LoginActivity.class).type(R.id.passwordEdit, PASSWORD);
        EditText password = (EditText) user.view(R.id.passwordEdit);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each tap toggles the transformation, so two taps restore masking.
        user.tap(R.id.cbEye);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        user.tap(R.id.cbEye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(PASSWORD, password.getText().toString());
    }

    @Test
    public void aUserWithoutAlipayOrAddressIsSaved() {
        // A User with only an id, so the save and load round trip must cope with null alipay and
        // address.
        User user = new User();
        user.setId("2");
        AppDelegate.getInstance().saveLoginInfo(user);
        assertEquals("2", AppDelegate.getInstance().getLoginInfo().getId());
        assertNull(AppDelegate.getInstance().getLoginInfo().getAlipay());
    }
}
