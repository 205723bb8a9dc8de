/*
 * Drives the profile screen, reached from the center tab, through a Driver for a member login and
 * for a store login. The member test picks an avatar through two outside activities, a picker and
 * then a crop, and answers each one with an image copied from the stub server's files before it
 * edits fields. The store test checks that empty fields are refused. It also checks that a submit
 * made after the session ends is refused, and that one made after a fresh login is saved. Login
 * state comes from AppTest's login and call helpers, and results are read back from the views and
 * from AppDelegate's login info.
 */
package com.renbetix.education.activity.main.center.data;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class DataActivityTest extends AppTest {

    /**
     * Starts MainActivity, taps the center tab and then the data entry. Callers log in first,
     * because the screen shows different rows for each role.
     */
    private static Driver openData() {
        return new Driver().start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.myData);
    }

    /** Writes a real image where another app would leave it, and returns its file Uri. */
    private static Uri image(File file) throws Exception {
        // Creates the folder chain first, since Files.copy fails when the parent directory is
        // missing. REPLACE_EXISTING lets the same path be written twice.
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/files/avatar-store.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return Uri.fromFile(file);
    }

    @Test
    public void memberPicksAnAvatarAndChangesNickAndAlipay() throws Exception {
        // Marks external storage as mounted, so the picked image below has a storage directory to
        // live in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(MEMBER_PHONE);
        Driver user = openData();
        assertEquals("小明", user.text(R.id.nickEdit));
        assertEquals(MEMBER_PHONE, user.text(R.id.phoneText));
        // A member has no address row. The store test checks the reverse case, where the nick row
        // is hidden.
        assertEquals(View.GONE, user.view(R.id.addressRow).getVisibility());

        // Opens the modify menu, taps the upload entry and chooses the first item of its list.
        // That sends an outside intent, which is recorded in user.external.
        user.menu(R.id.modify).tap(R.id.uploadImg).item(0);
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/me.png");
        // Answers the first outside intent as a picker would, with the Uri of a freshly written
        // image. The app then sends a crop intent, which becomes the second recorded intent.
        user.answer(user.external.get(0), Activity.RESULT_OK, new Intent().setData(image(picked)));
        Intent crop = user.external.get(1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Writes an image to the path named by the crop intent's output extra before answering it,
        // so the app finds a file there to upload.
        image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        user.answer(crop, Activity.RESULT_OK, null);
        waitForToast("头像上传成功");

        // An empty nick is refused with a toast and no request is sent. The second submit sets
        // both the nick and the account field, then returns to DataActivity.
        user.type(R.id.nickEdit, "").tap(R.id.editComplete).toasted("请输入昵称")
                .type(R.id.nickEdit, "小明同学").type(R.id.alipayEdit, "new@alipay.example").tap(R.id.editComplete)
                .waitFor(() -> user.current() instanceof DataActivity);
        waitForToast("资料修改成功");
        assertEquals("小明同学", user.text(R.id.nickEdit));
        assertEquals("new@alipay.example", user.text(R.id.alipayText));
        String avatar = AppDelegate.getInstance().getLoginInfo().getAvatar();
        // After the upload, the stored avatar is a server URL under files/upload, not the local
        // file path.
        assertTrue(avatar, avatar.matches("http://.*/files/upload/img\\d+\\.jpg"));
    }

    @Test
    public void storeChangesItsCompanyAddressAndEmptyFieldsAreRefused() {
        login(STORE_PHONE);
        Driver user = openData();
        assertEquals("人民路88号", user.text(R.id.addressText));
        assertEquals(View.GONE, user.view(R.id.nickRow).getVisibility());

        // The required fields are refused one at a time: the address first, then the account field
        // once the address is filled.
        user.menu(R.id.modify).type(R.id.addressEdit, "").tap(R.id.editComplete).toasted("请输入企业地址")
                .type(R.id.addressEdit, "人民路98号").type(R.id.alipayEdit, "").tap(R.id.editComplete).toasted("请输入支付宝");
        // the session ends (password changed elsewhere), so the server refuses; the next submit saves its own fields
        call("changePassword", "old_password", PASSWORD, "new_password", "654321");
        user.type(R.id.alipayEdit, "sun@alipay.example").tap(R.id.editComplete);
        waitForToast("请先登录");
        // Logging in again with the new password restores the session, so the next submit is
        // saved. The address typed now replaces the earlier one.
        call("login", "phone_num", STORE_PHONE, "password", "654321");
        user.type(R.id.addressEdit, "人民路99号").tap(R.id.editComplete)
                .waitFor(() -> user.current() instanceof DataActivity);
        assertEquals("人民路99号", user.text(R.id.addressText));
        assertEquals("人民路99号", AppDelegate.getInstance().getLoginInfo().getAddress());
        // The username is not touched by the edit.
        assertEquals("阳光文具店", AppDelegate.getInstance().getLoginInfo().getUsername());
    }
}
