/*
 * Drives the circle tab, a list of the store's topics shown page by page, as the member: likes,
 * deletion, publishing, replies, the topic detail and the picture viewer. Rows are found by their
 * text rather than their position. row compares each row against CircleFragment2.ToDBC applied to
 * the expected content, since the list shows the converted form. The tall screen set by Config
 * lets a whole page lay out, so reaching the end of page one loads page two without scrolling.
 * Position zero holds the shop header, which is why counts add one to the number of topics.
 */
package com.renbetix.education.activity.main.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.admin.LoginActivity;
import com.renbetix.education.activity.main.MainActivity;
import com.renbetix.education.util.ImageShower;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A tall screen, so that whole pages of topics are laid out. */
@Config(qualifiers = "w360dp-h2000dp")
public class CircleTest extends AppTest {

    /** The member opens the circle tab: the store's circle, newest topic first. */
    private Driver openCircle() {
        // Logs in first, because without a login the tab opens the login screen instead.
        login(MEMBER_PHONE);
        Driver user = new Driver().start(MainActivity.class).tap(R.id.circleRadio);
        // Waits for the newest topic to appear, which shows that the first page has arrived.
        return user.waitFor(() -> row(user, "本周六店庆，全场满100元减20元。") != null);
    }

    private static ListView list(Driver user) {
        return (ListView) user.view(R.id.list);
    }

    /** The row (a visible child of the list) showing this topic (as the list shows it, half-width), or null. */
    private static View row(Driver user, String content) {
        // Only visible children are searched, so a topic scrolled out of view gives null.
        ListView list = list(user);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.content);
            // Children without a content view give null and are skipped.
            if (text != null && text.getText().toString().equals(CircleFragment2.ToDBC(content))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void loggedOutTheCircleTabOpensLogin() {
        Driver user = new Driver().start(MainActivity.class).tap(R.id.circleRadio);
        // With no login, the tab goes straight to the login activity.
        assertTrue(user.current() instanceof LoginActivity);
    }

    @Test
    public void showsTheShopAndItsTopicsPageByPage() {
        Driver user = openCircle();
        assertEquals("阳光文具店", user.text(R.id.name));
        assertEquals("人民路88号", user.text(R.id.adrresstext));
        View own = row(user, "新学期开学，买了一堆文具。");
        assertEquals("小明", text(own, R.id.sendName));
        // The delete button shows only on the member's own topics.
        assertEquals(View.VISIBLE, own.findViewById(R.id.delbtn).getVisibility());
        View store = row(user, "本周六店庆，全场满100元减20元。");
        assertEquals(View.GONE, store.findViewById(R.id.delbtn).getVisibility());
        // no replies: neither the replies nor the link to them
        assertEquals(View.GONE, store.findViewById(R.id.talklist).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.checktalk).getVisibility());

        // the whole first page fits the screen, so its end is reached and the second page loads
        user.waitFor(() -> row(user, "欢迎来到阳光文具店的圈子！新学期文具八折。") != null);
        // One header plus five topics, counted across both pages.
        assertEquals(1 + 5, list(user).getCount());
        View welcome = row(user, "欢迎来到阳光文具店的圈子！新学期文具八折。");
        assertEquals("赞1", text(welcome, R.id.zanbtn));
        assertEquals("评4", text(welcome, R.id.talkbtn));
        // The row shows three of the four replies inline, and the link offers all four.
        assertEquals(3, ((ListView) welcome.findViewById(R.id.talklist)).getAdapter().getCount());
        assertEquals("查看全部4条回复", text(welcome, R.id.checktalk));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.checktalk).getVisibility());
    }

    @Test
    public void likeAndUnlikeChangeTheCount() {
        Driver user = openCircle();
        View row = row(user, "本周六店庆，全场满100元减20元。");
        // Each tap toggles the like. The row is looked up again after each reply, because the list
        // rebuilds its rows.
        row.findViewById(R.id.zanbtn).performClick();
        user.waitFor(() -> text(row(user, "本周六店庆，全场满100元减20元。"), R.id.zanbtn).equals("赞1"));
        row(user, "本周六店庆，全场满100元减20元。").findViewById(R.id.zanbtn).performClick();
        user.waitFor(() -> text(row(user, "本周六店庆，全场满100元减20元。"), R.id.zanbtn).equals("赞0"));
    }

    @Test
    public void deletesOwnTopicOnceAndTheSecondTryIsRefused() {
        Driver user = openCircle();
        View delete = row(user, "新学期开学，买了一堆文具。").findViewById(R.id.delbtn);
        // Two taps open two confirm dialogs for the same topic. Confirming the newer one deletes
        // the topic. Confirming the older one then names a topic that no longer exists, and the
        // delete is refused.
        delete.performClick();
        delete.performClick();
        user.settle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        ((AlertDialog) dialogs.get(dialogs.size() - 1)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        // The deletion reloads the list, and the topic below the deleted one comes into view.
        user.waitFor(() -> row(user, "新学期开学，买了一堆文具。") == null
                && row(user, "请问有卖英语绘本吗？") != null);

        ((AlertDialog) dialogs.get(dialogs.size() - 2)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("话题不存在");
    }

    @Test
    public void publishesATopicThatShowsOnTop() {
        Driver user = openCircle().tap(R.id.tvFa);
        assertTrue(user.current() instanceof PublishTopic);
        // An empty topic is refused with a toast.
        user.tap(R.id.commit);
        waitForToast("说点什么吧");
        user.type(R.id.contentEdit, "周末一起去书店").tap(R.id.commit);
        user.waitFor(() -> user.current() instanceof MainActivity && row(user, "周末一起去书店") != null);
        // The new topic sits at position 1, right under the header.
        assertEquals(1, list(user).getPositionForView(row(user, "周末一起去书店")));
    }

    @Test
    public void commentsOnATopicAndTheReplyShows() {
        Driver user = openCircle();
        // The reply-count button opens the reply screen.
        row(user, "请问有卖英语绘本吗？").findViewById(R.id.talkbtn).performClick();
        user.settle().type(R.id.contentEdit, "有的，今天刚到").tap(R.id.commit);
        user.waitFor(() -> user.current() instanceof MainActivity
                && text(row(user, "请问有卖英语绘本吗？"), R.id.talkbtn).equals("评1"));
        ListView replies = (ListView) row(user, "请问有卖英语绘本吗？").findViewById(R.id.talklist);
        // The new reply is the first of the row's inline replies.
        assertEquals("有的，今天刚到", text(replies.getChildAt(0), R.id.talkContentText));
    }

    @Test
    public void topicDetailShowsRepliesLikesAndThePicture() {
        Driver user = openCircle();
        user.waitFor(() -> row(user, "欢迎来到阳光文具店的圈子！新学期文具八折。") != null);
        row(user, "欢迎来到阳光文具店的圈子！新学期文具八折。").performClick();
        user.settle();
        assertTrue(user.current() instanceof CircleDetailActivity);
        // The detail lists all four replies, where the row showed only three.
        user.waitFor(() -> ((ListView) user.view(R.id.talklist)).getChildCount() == 4);
        assertEquals("赞1", user.text(R.id.zanbtn));

        ListView replies = (ListView) user.view(R.id.talklist);
        // A like on a reply is counted on that reply. The topic's own like button then turns its
        // count from 1 to 0.
        replies.getChildAt(1).findViewById(R.id.zanbtn).performClick();
        user.waitFor(() -> text(((ListView) user.view(R.id.talklist)).getChildAt(1), R.id.zanbtn).equals("赞1"));
        user.tap(R.id.zanbtn).waitFor(() -> user.text(R.id.zanbtn).equals("赞0"));

        user.tap(R.id.talkbtn).type(R.id.contentEdit, "店庆去吗").tap(R.id.commit);
        user.waitFor(() -> user.current() instanceof CircleDetailActivity && user.text(R.id.talkbtn).equals("评5"));

        // The picture gets its click listener only once it has loaded, so the test waits for the
        // listener before tapping.
        user.waitFor(() -> user.view(R.id.sendPicture).hasOnClickListeners()).tap(R.id.sendPicture);
        assertTrue(user.current() instanceof ImageShower);
        View image = user.view(R.id.image);
        // The viewer shows the picture square, with equal width and height.
        assertEquals(image.getLayoutParams().width, image.getLayoutParams().height);
        user.current().onTouchEvent(null);
        user.settle();

        // Going home from the detail shows the row with the new reply count of five.
        user.menu(android.R.id.home);
        user.waitFor(() -> user.current() instanceof MainActivity
                && text(row(user, "欢迎来到阳光文具店的圈子！新学期文具八折。"), R.id.talkbtn).equals("评5"));
    }

    /** Nine topics: the sixth is opened and closed, and the pages loaded after its reload show each topic once. */
    @Test
    public void afterOpeningTheSixthTopicMorePagesRepeatNoTopic() {
        login(MEMBER_PHONE);
        // The four added topics and the five already there make nine rows below the header once
        // the list has paged to the end.
        for (int i = 1; i <= 4; i++) {
            call("addTopic", "content", "话题" + i);
        }
        Driver user = new Driver().start(MainActivity.class).tap(R.id.circleRadio);
        user.waitFor(() -> scrolledToEnd(user) == 1 + 9);
        row(user, "新学期开学，买了一堆文具。").performClick();
        user.settle();
        // A like is added on the server while the detail is open. It must show once the list
        // reloads on return.
        call("setLike2", "id", "5");
        user.menu(android.R.id.home);
        // After the reload, paging to the end again must give the same nine topics, with none
        // repeated.
        user.waitFor(() -> text(row(user, "新学期开学，买了一堆文具。"), R.id.zanbtn).equals("赞1") && scrolledToEnd(user) >= 1 + 9);
        assertEquals(1 + 9, list(user).getCount());
    }

    /** Shows the list's last row (so that its next page loads) and returns how many rows it holds. */
    private static int scrolledToEnd(Driver user) {
        // Selecting the last position reaches the end, so the next page is requested. The returned
        // count is the one from before that page arrives.
        list(user).setSelection(list(user).getCount() - 1);
        return list(user).getCount();
    }
}
