/*
 * Covers the settings screen reached from the center tab: cache size, version, logout, the about
 * page, feedback and the update check. The update test follows the whole flow. It goes from the
 * newer-version alert, through the download dialog's progress text, to the install intent recorded
 * in the Driver's external list. The stub server's newest version decides which branch is taken:
 * set to 1 it gives the up-to-date toast, and left alone it offers version 2.
 */
package com.renbetix.education.activity.main.center.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;
import com.renbetix.education.upload.DownloadDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

public class SettingActivityTest extends AppTest {

    private static Driver openSettings() {
        // Opens settings without logging in unless the test has already logged in. The logout
        // button shows only for a logged-in user.
        return new Driver().start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.settings);
    }

    @Test
    public void showsCacheSizeAndVersionAndClearsTheCache() throws Exception {
        // setLength makes a two-megabyte cache file without writing any data. The screen shows
        // bytes in megabytes with two decimals, so 2*1024*1024 bytes reads 2.00M.
        try (RandomAccessFile f = new RandomAccessFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "big"), "rw")) {
            f.setLength(2 * 1024 * 1024);
        }
        Driver user = openSettings();
        assertEquals("2.00M", user.text(R.id.cacheText));
        assertEquals("当前版本:1.0", user.text(R.id.versionText));
        // No one is logged in here, so the logout button is hidden.
        assertEquals(View.GONE, user.view(R.id.logoutBtn).getVisibility());

        user.tap(R.id.clearText);
        // Clearing updates the text at once, with no wait needed.
        assertEquals("0.00M", user.text(R.id.cacheText));
    }

    @Test
    public void logoutRemovesTheUser() {
        login(MEMBER_PHONE);
        // Confirms the logout alert with its positive button, which leaves MainActivity current.
        Driver user = openSettings().tap(R.id.logoutBtn).dialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(user.current() instanceof MainActivity);
        // The login info object remains, but its id is cleared, and the cached home figures are
        // dropped.
        assertNull(AppDelegate.getInstance().getLoginInfo().getId());
        assertNull(AppDelegate.getInstance().getHomeBean());
        assertTrue(user.view(R.id.login_regis).isShown());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        Driver user = openSettings().tap(R.id.aboutText);
        assertEquals("教育商城", user.text(R.id.app_name));
        assertEquals("当前版本：1.0", user.text(R.id.versionText));
    }

    @Test
    public void suggestionIsSentAndAnEmptyOneRefused() {
        // An empty suggestion is refused with a toast before any request is sent. The filled one
        // returns to SettingActivity.
        Driver user = openSettings().tap(R.id.suggestionText).tap(R.id.suggestSubmit).toasted("请输入您的意见")
                .type(R.id.contentEdit, "希望多上新书").tap(R.id.suggestSubmit);
        user.waitFor(() -> user.current() instanceof SettingActivity);
        waitForToast("感谢您的反馈");
    }

    @Test
    public void noNewerVersionIsToasted() {
        server.setNewestVersion(1);
        openSettings().tap(R.id.updateText);
        waitForToast("当前已是最新版本");
        // No alert dialog was shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndInstalled() {
        Driver user = openSettings().tap(R.id.updateText);
        user.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本：2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        user.dialog(AlertDialog.BUTTON_POSITIVE);

        // The positive button replaces the alert with a DownloadDialog.
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof DownloadDialog);
        TextView progress = (TextView) download.findViewById(R.id.update_progress_text);
        // The install intent is sent only after the download ends, so its arrival marks
        // completion.
        user.waitFor(() -> !user.external.isEmpty());
        // The progress text reads downloaded over total in MB with two decimals. The file is 300
        // KB, and 300*1024 bytes divided by 1024*1024 is about 0.29.
        assertEquals("0.29MB/0.29MB", progress.getText().toString());
        // The download dialog is dismissed by the time the install intent has gone out.
        assertFalse(download.isShowing());
        Intent install = user.external.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The saved file holds every downloaded byte, 300 KB.
        assertEquals(300 * 1024, apk.length());
    }
}
