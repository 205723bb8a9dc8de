/*
 * Tests the home tab before and after login. For a logged-out user, the share entry leads to the
 * login screen. Once logged in as the store, the tab shows team figures and balance, and it opens
 * an invite page whose share menu sends a chooser intent. The second test clears the cached home
 * figures after a kept login, to show that opening MainActivity fetches them again.
 */
package com.renbetix.education.activity.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.WebActivity;
import com.renbetix.education.activity.admin.LoginActivity;
import com.renbetix.education.activity.main.MainActivity;

import org.junit.Test;

public class HomeFragmentTest extends AppTest {
    /**
     * Start of the invite page address. The invite code and value are appended to it as path
     * segments.
     */
    private static final String INVITE = "http://www.sharing-app.example/index.php?s=/Home/wap/invite/";

    @Test
    public void logInFromHomeSeeTheTeamAndShareTheInvitePage() {
        Driver user = new Driver().start(MainActivity.class);
        assertEquals(View.VISIBLE, user.view(R.id.login).getVisibility());
        assertEquals(View.GONE, user.view(R.id.walletLayout).getVisibility());
        // Sharing needs a login, so the first tap leads to the login screen.
        user.tap(R.id.share);
        assertTrue(user.current() instanceof LoginActivity);
        user.type(R.id.phoneEdit, STORE_PHONE).type(R.id.passwordEdit, PASSWORD).tap(R.id.loginButton)
                .waitFor(() -> user.current() instanceof MainActivity);

        assertEquals(View.GONE, user.view(R.id.login).getVisibility());
        assertEquals("一级会员：1人", user.text(R.id.firstLayer));
        assertEquals("二级会员：0人", user.text(R.id.secondLayer));
        assertEquals("余额：¥531.80", user.text(R.id.walletText));

        user.tap(R.id.share);
        WebView web = (WebView) user.view(R.id.web);
        assertEquals("邀请好友", user.current().getTitle());
        // The page loads only after the invite code has arrived, so the test waits for the full
        // address.
        user.waitFor(() -> shadowOf(web).getLastLoadedUrl().equals(INVITE + "invite_code/518001/value/100.00"));
        user.menu(R.id.share);
        Intent chooser = user.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped inside the chooser under EXTRA_INTENT. Its text ends with a
        // newline followed by a coupon link built from the same code and value.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("\nhttp://www.sharing-app.example/index.php?s=/Home/wap/downcoupon/invite_code/518001/value/100.00"));
    }

    @Test
    public void aKeptLoginWithoutFiguresFetchesThem() {
        login(MEMBER_PHONE);
        AppDelegate.getInstance().setHomeBean(null); // as after a restart: the login is kept, the figures are not
        Driver user = new Driver().start(MainActivity.class);
        // MainActivity fetches the figures when a login exists but the home data is missing.
        user.waitFor(() -> AppDelegate.getInstance().getHomeBean() != null);
        assertEquals("一级会员：0人", user.text(R.id.firstLayer));
        assertEquals("余额：¥0.00", user.text(R.id.walletText));
    }
}
