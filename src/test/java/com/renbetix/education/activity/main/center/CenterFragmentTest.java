/*
 * Checks which centre-tab entries are shown, and where each leads, for a logged-out visitor, a
 * member and an agent. shown() lists the visible entries by resource name in the order of VIEWS.
 * opens() clicks entries and takes each started activity from the Robolectric application shadow.
 * The expected strings are therefore compared in that fixed order.
 */
package com.renbetix.education.activity.main.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CenterFragmentTest extends AppTest {
    /**
     * shown() walks this array, so every expected string must list the names in this sequence.
     */
    private static final int[] VIEWS = {R.id.productName, R.id.codeText, R.id.login_regis, R.id.applyBtn,
            R.id.myIncome, R.id.myOrder, R.id.redEnvelopes, R.id.shoppingCart, R.id.deliveryAddress,
            R.id.cardlist, R.id.sendcard, R.id.verify, R.id.myData, R.id.settings};

    /** The names of the centre's views that are shown. */
    private static String shown(Driver user) {
        StringBuilder names = new StringBuilder();
        for (int id : VIEWS) {
            if (user.view(id).getVisibility() == View.VISIBLE) {
                names.append(" ").append(user.current().getResources().getResourceEntryName(id));
            }
        }
        return names.toString().trim();
    }

    /** Taps each entry and names the screens they start, taking each before the driver opens it. */
    private static String opens(Driver user, int... entries) {
        StringBuilder names = new StringBuilder();
        for (int id : entries) {
            user.view(id).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is read exactly
            // once; the class name is cut after its last dot to leave the simple name.
            String screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
            names.append(" ").append(screen.substring(screen.lastIndexOf('.') + 1));
        }
        return names.toString().trim();
    }

    @Test
    public void loggedOutEntriesAskForLoginThenAMemberSeesTheirOwn() {
        register("13900000003", "小红", "518001");
        Driver user = new Driver().start(MainActivity.class).tap(R.id.centerRadio);
        // Logged out, the name, the invite code, the apply button and the agent-only entries are
        // hidden, and the login entry is shown.
        assertEquals("login_regis myIncome myOrder redEnvelopes shoppingCart deliveryAddress cardlist myData settings", shown(user));
        assertNotNull(((ImageView) user.view(R.id.avatarImage)).getDrawable()); // the default avatar
        // Every entry except settings sends a logged-out visitor to LoginActivity.
        assertEquals("LoginActivity LoginActivity LoginActivity LoginActivity LoginActivity LoginActivity LoginActivity SettingActivity",
                opens(user, R.id.myIncome, R.id.myOrder, R.id.redEnvelopes, R.id.shoppingCart, R.id.deliveryAddress,
                        R.id.cardlist, R.id.myData, R.id.settings));

        // Logging in through the screen returns to MainActivity. The login entry then hides, and
        // the name, the code and the apply button appear.
        user.tap(R.id.login_regis).type(R.id.phoneEdit, "13900000003").type(R.id.passwordEdit, PASSWORD)
                .tap(R.id.loginButton).waitFor(() -> user.current() instanceof MainActivity);
        assertEquals("productName codeText applyBtn myIncome myOrder redEnvelopes shoppingCart deliveryAddress cardlist myData settings", shown(user));
        assertEquals("小红", user.text(R.id.productName));
        String code = AppDelegate.getInstance().getLoginInfo().getInviteCode();
        assertEquals("红包领取码：" + code, user.text(R.id.codeText));
        // The invite code is read from the login info held by AppDelegate and must be six
        // characters long.
        assertEquals(6, code.length());
        assertEquals("IncomeActivity MyOrderActivity RedEnvelopes ShoppingCartActivity AddressActivity CardListActivity "
                        + "DataActivity SettingActivity ApplyAgentActivity",
                opens(user, R.id.myIncome, R.id.myOrder, R.id.redEnvelopes, R.id.shoppingCart, R.id.deliveryAddress,
                        R.id.cardlist, R.id.myData, R.id.settings, R.id.applyBtn));
    }

    @Test
    public void anAgentSeesTheCardEntriesInsteadOfTheShop() {
        login(STORE_PHONE);
        Driver user = new Driver().start(MainActivity.class).tap(R.id.centerRadio);
        // An agent sees the send-card and verify entries, but not red envelopes, cart, delivery
        // address or the apply button.
        assertEquals("productName codeText myIncome myOrder cardlist sendcard verify myData settings", shown(user));
        assertEquals("阳光文具店", user.text(R.id.productName));
        ImageView avatar = (ImageView) user.view(R.id.avatarImage);
        // The agent's avatar drawable arrives after the rest of the view, so the test waits for it
        // before clicking entries.
        user.waitFor(() -> avatar.getDrawable() != null);
        assertEquals("CardListActivity SendCardActivity CardVerifyActivity", opens(user, R.id.cardlist, R.id.sendcard, R.id.verify));
    }
}
