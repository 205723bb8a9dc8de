/*
 * Tests the card list reached from the centre tab, first for a member and then for an agent, and
 * the detail screen opened from a row. openCards is package-visible so that CardVerifyActivityTest
 * can reuse it; it returns once the current-cards tab is checked. openFirstCard waits until the
 * detail title is filled, so later assertions read loaded data rather than an empty layout.
 */
package com.renbetix.education.activity.main.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;

import org.junit.Test;

import java.time.LocalDate;

public class CardListActivityTest extends AppTest {

    static Driver openCards(Driver user) {
        user.start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.cardlist);
        return user.waitFor(() -> ((RadioButton) user.view(R.id.currentRadio)).isChecked());
    }

    private static void openFirstCard(Driver user) {
        shownList(user.current()).getChildAt(0).performClick();
        user.settle().waitFor(() -> user.text(R.id.text).length() > 0);
    }

    @Test
    public void aMemberOpensItsCardWithItsCode() {
        Driver user = openCards(login(MEMBER_PHONE));
        assertEquals(1, rows(user.current()));
        assertEquals("满减券", rowText(user.current(), 0, R.id.title));
        // The seeded card expires thirty days after the day the test runs, so the expected date is
        // computed instead of written out.
        assertEquals("截止时间：" + LocalDate.now().plusDays(30), rowText(user.current(), 0, R.id.date));
        assertEquals("¥20", rowText(user.current(), 0, R.id.moneyText));

        openFirstCard(user);
        assertTrue(user.current() instanceof CardDetailActivity);
        assertEquals("阳光文具店", user.text(R.id.text0));
        assertEquals("20", user.text(R.id.text2));
        assertEquals("80000001", user.text(R.id.text4));
        assertEquals("备注：满100元可用", user.text(R.id.extratext));
        // For a member the code row is shown and sharing is hidden; the agent test below expects
        // the reverse.
        assertEquals(View.VISIBLE, user.view(R.id.tablerow4).getVisibility());
        assertEquals(View.GONE, user.view(R.id.sharebutton).getVisibility());

        // Going back and switching to history shows the empty layout, because the member's only
        // card is still current.
        user.back().tap(R.id.historyRadio);
        assertEquals(View.VISIBLE, user.view(R.id.nonelayout).getVisibility());
        assertEquals(0, rows(user.current()));
    }

    @Test
    public void anAgentSharesItsCard() {
        Driver user = openCards(login(STORE_PHONE));
        openFirstCard(user);
        assertEquals("满减券", user.text(R.id.text));
        assertEquals(View.GONE, user.view(R.id.tablerow0).getVisibility());
        assertEquals(View.GONE, user.view(R.id.tablerow4).getVisibility());
        // Sharing hands a chooser to another app, and the driver records such intents in external.
        // The wrapped send intent's text must end with a line holding the card id, the user id and
        // the agent's invite code.
        user.tap(R.id.sharebutton).waitFor(() -> user.external.size() == 1);
        Intent chooser = user.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("\nhttp://www.promo-app.example/index.php?s=/Home/wap/sendcard/id/1/uid/1/invite_code/518001"));
    }

    @Test
    public void aRowTapReachesTheListenerSetOnTheListFragment() {
        Driver user = openCards(login(MEMBER_PHONE));
        // A one-element array lets the lambda record the tapped position; a value of -1 would show
        // the listener never ran.
        int[] tapped = {-1};
        ((CardListActivity) user.current()).curFragment.setOnItemClickListener((parent, row, position, id) -> tapped[0] = position);
        ListView list = shownList(user.current());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(0, tapped[0]);
    }
}
