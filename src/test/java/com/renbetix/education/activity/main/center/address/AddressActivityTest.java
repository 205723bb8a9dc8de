/*
 * Tests the delivery address screen opened from the centre tab. It shows the saved address and
 * phone, saves edits that reappear when the screen is reopened, and refuses empty or malformed
 * fields. open() waits until the phone field is filled, since the stored values load after the
 * screen starts.
 */
package com.renbetix.education.activity.main.center.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;

import org.junit.Test;

public class AddressActivityTest extends AppTest {

    private static Driver open(Driver user) {
        user.tap(R.id.deliveryAddress);
        return user.waitFor(() -> user.text(R.id.phoneEdit).length() > 0);
    }

    @Test
    public void centreEntryShowsAndSavesTheAddress() {
        Driver user = open(login(MEMBER_PHONE).start(MainActivity.class).tap(R.id.centerRadio));
        assertEquals("幸福小区3栋201室", user.text(R.id.addressEdit));
        assertEquals(MEMBER_PHONE, user.text(R.id.phoneEdit));

        user.type(R.id.addressEdit, "光明路1号").type(R.id.phoneEdit, "13900000000").tap(R.id.commit);
        waitForToast("收货地址已保存");
        user.waitFor(() -> user.current() instanceof MainActivity);

        open(user);
        assertEquals("光明路1号", user.text(R.id.addressEdit));
        assertEquals("13900000000", user.text(R.id.phoneEdit));
    }

    @Test
    public void emptyOrWrongFieldsAreRefused() {
        Driver user = open(login(MEMBER_PHONE).start(MainActivity.class).tap(R.id.centerRadio));
        // A lone space counts as an empty address.
        user.type(R.id.addressEdit, " ").tap(R.id.commit);
        waitForToast("请输入收货地址");
        user.type(R.id.addressEdit, "光明路1号").type(R.id.phoneEdit, "").tap(R.id.commit);
        waitForToast("请输入手机号");
        // Seven digits are rejected as a badly formed phone number, and after all three refusals
        // the screen is still open.
        user.type(R.id.phoneEdit, "1390000").tap(R.id.commit);
        waitForToast("手机号码格式有误");
        assertTrue(user.current() instanceof AddressActivity);
    }
}
