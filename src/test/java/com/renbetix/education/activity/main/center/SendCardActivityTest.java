/*
 * Tests the agent's form for creating a card. A filled form opens a web preview, the preview's
 * menu shares the card, and the new card then heads the agent's card list. An incomplete form is
 * refused one field at a time.
 */
package com.renbetix.education.activity.main.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.WebActivity;
import com.renbetix.education.activity.main.MainActivity;

import org.junit.Test;

public class SendCardActivityTest extends AppTest {

    private static Driver sendCard() {
        return new Driver().start(MainActivity.class).tap(R.id.centerRadio).tap(R.id.sendcard);
    }

    @Test
    public void anAgentPreviewsSavesAndSharesANewCard() {
        login(STORE_PHONE);
        // The name and the amount are typed with spaces. The preview address shows them trimmed,
        // with the amount as a decimal, so 20 becomes 20.0.
        Driver user = sendCard().type(R.id.text, " 新券 ").type(R.id.text2, "20 ").type(R.id.text3, "30")
                .type(R.id.extratext, "周末可用").tap(R.id.sharebutton);
        assertTrue(user.current() instanceof WebActivity);
        assertEquals("卡券预览", user.current().getTitle());
        String url = shadowOf((WebView) user.view(R.id.web)).getLastLoadedUrl();
        // Only the start and the end of the address are fixed, because the part between them holds
        // time values that depend on when the test runs.
        assertTrue(url, url.startsWith("http://www.app.example/index.php?s=/Home/wap/sendcard/type/1/card_name/新券/card_value/20.0/card_start_time/"));
        assertTrue(url, url.endsWith("/card_text/周末可用/shop_name/阳光文具店"));

        user.menu(R.id.share).waitFor(() -> user.external.size() == 1);
        Intent send = user.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        // (?s) lets .* cross the line break before the link, and \d+ accepts whatever id the new
        // card was saved under.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches(
                "(?s).*\nhttp://www\\.app\\.example/index\\.php\\?s=/Home/wap/sendcard/id/\\d+/uid/1/invite_code/518001"));

        // Two backs return to the centre tab. The list then holds the seeded card and the new one,
        // with the new one first.
        user.back().back().tap(R.id.cardlist).waitFor(() -> rows(user.current()) == 2);
        assertEquals("新券", rowText(user.current(), 0, R.id.title));
        assertEquals("¥20.0", rowText(user.current(), 0, R.id.moneyText));
    }

    @Test
    public void eachFieldIsCheckedInTurn() {
        login(STORE_PHONE);
        Driver user = sendCard().tap(R.id.sharebutton);
        waitForToast("请输入优惠券！");
        user.type(R.id.text, "新人券券").tap(R.id.sharebutton);
        waitForToast("优惠券字数不能超过3个！");
        user.type(R.id.text, "新人券").tap(R.id.sharebutton);
        waitForToast("请输入金额！");
        user.type(R.id.text2, "1000").tap(R.id.sharebutton);
        waitForToast("金额数不能超过三位数！");
        user.type(R.id.text2, "100").tap(R.id.sharebutton);
        waitForToast("请输入有效期！");
        user.type(R.id.text3, "7").tap(R.id.sharebutton);
        waitForToast("请填写备注！");
        assertTrue(user.current() instanceof SendCardActivity);
    }
}
