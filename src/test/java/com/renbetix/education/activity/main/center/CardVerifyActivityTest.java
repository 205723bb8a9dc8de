/*
 * Tests that an agent can redeem a member's card code once, and that the member then finds the
 * card under history instead of under current cards.
 */
package com.renbetix.education.activity.main.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;

import org.junit.Test;

public class CardVerifyActivityTest extends AppTest {

    @Test
    public void anAgentVerifiesAMembersCardOnce() {
        Driver user = login(STORE_PHONE).start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.verify)
                .tap(R.id.verifybutton);
        waitForToast("请输入验证码");
        // The code is typed with surrounding spaces and is still accepted, so the input is trimmed
        // before it is checked; success returns to MainActivity.
        user.type(R.id.verifyedit, " 80000001 ").tap(R.id.verifybutton);
        waitForToast("验证成功：满减券 ¥20");
        user.waitFor(() -> user.current() instanceof MainActivity);

        // A second redemption of the same code is refused and the verify screen stays open.
        user.tap(R.id.verify).type(R.id.verifyedit, "80000001").tap(R.id.verifybutton);
        waitForToast("该卡券已使用");
        assertTrue(user.current() instanceof CardVerifyActivity);

        Driver member = CardListActivityTest.openCards(login(MEMBER_PHONE)); // the used card is history
        assertEquals(View.VISIBLE, member.view(R.id.nonelayout).getVisibility());
        member.tap(R.id.historyRadio);
        assertEquals("满减券", rowText(member.current(), 0, R.id.title));
    }
}
