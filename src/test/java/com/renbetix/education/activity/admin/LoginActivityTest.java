package com.renbetix.education.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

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
        login(STORE_PHONE);

        User user = AppDelegate.getInstance().getLoginInfo();
        assertEquals("1", user.getId());
        assertEquals("1", user.getType());
        assertEquals("阳光文具店", user.getShopName());
        assertEquals("SUN001", user.getInviteCode());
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

        assertFalse(user.current().isFinishing());
        assertNull(AppDelegate.getInstance().getLoginInfo().getId());
        assertNull(AppDelegate.getInstance().getHomeBean());
    }
}
