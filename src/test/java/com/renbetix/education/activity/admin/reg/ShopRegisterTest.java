package com.renbetix.education.activity.admin.reg;

import static org.junit.Assert.*;

import android.app.AlertDialog;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.admin.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopRegisterTest extends AppTest {
    private static final String SHOP_PHONE = "13900000011";

    /** Fills the store form (the one shown) in its order; the code is left as it is. */
    private static Driver fill(Driver user, String... f) {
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
        NormalRegisterTest.requestCode(user, R.id.entity_getYzm);
        waitForToast("验证码已发送，请注意查收");

        user.type(R.id.entity_yzmEdit, server.codeFor(SHOP_PHONE)).tap(R.id.applyStoreBtn)
                .waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null).dialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(user.current() instanceof NormalRegister);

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
        for (int filled = 0; filled <= all.length; filled++) {
            fill(user, java.util.Arrays.copyOf(all, filled)).tap(R.id.applyStoreBtn).toasted(prompts[filled]);
        }
        fill(user, "晨光书店", "学院路2号", "ORG-456", "李四", "1390000", "abcdef").tap(R.id.applyStoreBtn).toasted("手机号码格式有误");
        fill(user, "晨光书店", "学院路2号", "ORG-456", "李四", SHOP_PHONE, "abc").tap(R.id.applyStoreBtn).toasted("密码不能少于6位");

        fill(user, all).type(R.id.entity_yzmEdit, "111111").tap(R.id.applyStoreBtn);
        waitForToast("验证码错误");
        assertTrue(user.current() instanceof ShopRegister);
    }
}
