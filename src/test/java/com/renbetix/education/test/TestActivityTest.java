/*
 * Drives TestActivity through the Driver helper under Robolectric and checks each debug feature it
 * offers: an expandable list, an action-mode menu, a crash-log screen and a request sent to a
 * local server. Each test starts a fresh activity, picks a menu item by id where needed, and
 * inspects whatever activity user.current() returns. Two tests change process-wide state: the
 * default uncaught-exception handler, which is saved and put back, and the education.server system
 * property. The find helper searches a whole view tree by text, because action-mode items are not
 * reachable through the activity's content layout.
 */
package com.renbetix.education.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.sp.lib.Slib;
import com.sp.lib.activity.DEBUGActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The debug screen. */
public class TestActivityTest extends AppTest {

    @Test
    public void showsEightExpandedGroupsOfTwenty() {
        Driver user = new Driver().start(TestActivity.class);
        ExpandableListView list = (ExpandableListView) user.view(R.id.list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        // Eight groups, with the last one (index 7) holding twenty children and shown expanded.
        assertEquals(8, adapter.getGroupCount());
        assertEquals(20, adapter.getChildrenCount(7));
        assertTrue(list.isGroupExpanded(7));
        // getChildAt counts visible rows, so row 0 is the first header and row 1 is already a
        // child label; that proves group 0 is expanded as well.
        assertEquals("group_0", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("group_00_00", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void actionModeToastsTheTappedItem() {
        Driver user = new Driver().start(TestActivity.class).menu(R.id.mode);
        // The search starts from the decor view, so the action-mode bar, which sits outside the
        // content layout, is included.
        View edit = find(user.current().getWindow().getDecorView(), "编辑");
        edit.performClick();
        assertEquals("编辑", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first, parent before children, returning the first view whose text or content
     * description equals text, or null. By operator precedence, a content-description match counts
     * for any view type, not just TextViews. String.equals only matches a content description that
     * is itself a String.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || text.equals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void logsShowTheUncaughtErrorsSlibRecorded() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Slib.initialize is expected to install the default handler that records the crash; the
        // handler saved above is restored in finally so later tests in this JVM keep the old one.
        Slib.initialize(RuntimeEnvironment.getApplication(), true);
        try {
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("boom in the background");
            });
            crash.start();
            // The uncaught handler runs on the dying thread before it ends, so join guarantees the
            // record exists before the log screen reads it.
            crash.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        Driver user = new Driver().start(TestActivity.class).menu(R.id.logs);
        assertTrue(user.current() instanceof DEBUGActivity);
        ListView logs = (ListView) ((ViewGroup) user.current().findViewById(android.R.id.content)).getChildAt(0);
        // Exactly one row: the single crash recorded above.
        assertEquals(1, logs.getAdapter().getCount());
        View row = logs.getChildAt(0);
        assertTrue(((TextView) row.findViewById(com.sp.lib.R.id.tv_logs)).getText().toString()
                .contains("IllegalStateException: boom in the background"));
        // The time column must look like yyyy-MM-dd HH:mm:ss, four digits and then two-digit
        // fields.
        assertTrue(((TextView) row.findViewById(com.sp.lib.R.id.tv_time)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void requestIsNamedByTheMenuItemTitle() throws Exception {
        List<String> paths = new ArrayList<>();
        // Port 0 lets the system choose a free port, which is read back when the property is
        // built.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // The handler runs on the server's thread while the test thread polls, so both sides
            // lock the list.
            synchronized (paths) {
                paths.add(exchange.getRequestURI().getPath());
            }
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        System.setProperty("education.server", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        try {
            Driver user = new Driver().start(TestActivity.class).menu(R.id.register);
            // Polls until a request for /register2 has reached the server. The test's name says
            // that path comes from the menu item's title.
            user.waitFor(() -> {
                synchronized (paths) {
                    return paths.contains("/register2");
                }
            });
        } finally {
            // stop(0) closes at once, without waiting for open exchanges.
            http.stop(0);
        }
    }
}
