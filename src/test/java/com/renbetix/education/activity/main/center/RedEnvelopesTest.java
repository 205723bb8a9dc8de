/*
 * Tests the red envelope screen opened from the centre tab. It checks the count line and the rows
 * for current envelopes, then for expired ones after switching to history. openRedEnvelopes waits
 * until the count line is visible, because the count and the rows arrive after the screen opens.
 */
package com.renbetix.education.activity.main.center;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;

import org.junit.Test;

import java.time.LocalDate;

public class RedEnvelopesTest extends AppTest {

    private static Driver openRedEnvelopes(Driver user) {
        user.start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.redEnvelopes);
        return user.waitFor(() -> user.view(R.id.account).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aMemberSeesItsCurrentAndExpiredRedEnvelopes() {
        Driver user = openRedEnvelopes(login(MEMBER_PHONE));
        assertEquals("您有未过期1个红包", user.text(R.id.account));
        assertEquals("新人红包", rowText(user.current(), 0, R.id.title));
        assertEquals("¥100.00", rowText(user.current(), 0, R.id.moneyText));
        // Current envelopes in the seeded data expire thirty days after the day of the run.
        assertEquals("截止时间：" + LocalDate.now().plusDays(30), rowText(user.current(), 0, R.id.date));

        user.tap(R.id.historyRadio);
        assertEquals("您有过期1个红包", user.text(R.id.account));
        assertEquals(1, rows(user.current()));
        assertEquals("节日红包", rowText(user.current(), 0, R.id.title));
        assertEquals("¥20.00", rowText(user.current(), 0, R.id.moneyText));
    }

    @Test
    public void aMemberInvitedByCodeHoldsTheNewMemberRedEnvelope() {
        // A user registered with the agent's invite code starts with one current envelope and an
        // empty history.
        register("13900000003", "小红", "518001");
        Driver user = openRedEnvelopes(login("13900000003"));
        assertEquals("您有未过期1个红包", user.text(R.id.account));
        assertEquals("新人红包", rowText(user.current(), 0, R.id.title));

        user.tap(R.id.historyRadio);
        assertEquals("您有过期0个红包", user.text(R.id.account));
        assertEquals(View.VISIBLE, user.view(R.id.nonelayout).getVisibility());
    }
}
