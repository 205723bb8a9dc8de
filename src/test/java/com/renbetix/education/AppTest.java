/*
 * Gives the app's Robolectric tests a shared base. Before each test it starts a BackendServer and
 * sets the "education.server" system property to that server's address. After each test it stops
 * the server and nulls the app's static singletons, so no state carries over to the next test. The
 * helpers log in through the UI via Driver, poll the main looper until a condition holds, post raw
 * calls with the app's own client, and find the ListView the screen shows. Tests usually log in or
 * register first and then read screens with rows and rowText.
 */
package com.renbetix.education;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.activity.admin.LoginActivity;
import com.renbetix.education.support.EHttpClient;
import com.renbetix.education.support.ResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.upload.Netroid;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Base of the tests: a fresh backend stand-in for each test, the app pointed at it, and the
 * app's static state (Netroid, config, image loader) reset afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Seeded store agent and the member under it. */
    public static final String STORE_PHONE = "13800000001";
    public static final String MEMBER_PHONE = "13800000002";
    /**
     * Both seeded accounts use this password, and login and register always send it.
     */
    public static final String PASSWORD = "123456";

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // The URL below is built from whatever port() reports, not from the 0 passed here.
        server = BackendServer.start(0);
        // This is set before the test builds any screen, so the address carries this test's port.
        System.setProperty("education.server", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void resetApp() throws Exception {
        // The server is stopped first, then the statics are cleared, so any client built later
        // cannot reuse the stopped address.
        server.stop();
        Netroid.destroy();
        ImageLoader.getInstance().destroy();
        // The private statics are cleared by field name; renaming appConfig or toast makes
        // getDeclaredField throw, and every test's teardown fails.
        setStatic(AppConfiger.class, "appConfig", null);
        setStatic(com.renbetix.education.util.ToastUtils.class, "toast", null);
    }

    /**
     * Passes a null receiver because the field is static; setAccessible lets it write private
     * fields.
     */
    private static void setStatic(Class<?> clz, String name, Object value) throws Exception {
        Field f = clz.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Logs in through the login screen, as a user would, and waits until it closes. */
    protected Driver login(String phone) {
        // Starts the login screen alone, so it is the only screen on the Driver's stack.
        Driver user = new Driver().start(LoginActivity.class)
                .type(R.id.phoneEdit, phone).type(R.id.passwordEdit, PASSWORD).tap(R.id.loginButton);
        // Depth 0 means the login screen finished and was popped, which happens only after a reply
        // the app accepts.
        return user.waitFor(() -> user.depth() == 0);
    }

    /**
     * Lets the main looper run until the condition holds (replies arrive on other threads). A
     * condition that throws is asked again; at the timeout its last error is the cause.
     */
    public static void waitFor(Callable<Boolean> condition) {
        // Ten-second deadline.
        long end = System.currentTimeMillis() + 10000;
        Throwable last = null;
        while (true) {
            // Runs the tasks queued on the main thread before each check, so callbacks posted from
            // network threads run here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
                // A plain false clears the earlier error, so a timeout carries a cause only if the
                // last check threw.
                last = null;
            } catch (Exception | AssertionError e) {
                last = e;
            }
            // The deadline is tested after the check, so the condition is always asked at least
            // once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting", last);
            }
            try {
                // The short sleep gives background threads time to post their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until a toast with this text was shown. */
    public static void waitForToast(String text) {
        // showedToast matches any toast shown so far, not only the latest one.
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The text of a view inside another (a list row, a dialog). */
    public static String text(View parent, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is absent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Posts a call through the app's own client (its session cookie) and returns the reply's "response". */
    public static JSONObject call(String method, String... keysAndValues) {
        // Arguments are read in key/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        RequestParams params = new RequestParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A one-element array so the anonymous handler can write the reply that the waiting thread
        // reads.
        JSONObject[] reply = new JSONObject[1];
        EHttpClient.post(method, params, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // If the reply has no "response" object, or the request fails, reply stays null
                // and the wait below times out after ten seconds.
                reply[0] = response.optJSONObject("response");
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Registers a member with these calls as NormalRegister makes them: getRegisterCode, then register2. */
    protected void register(String phone, String name, String inviteCode) {
        // Must come first: register2 sends server.codeFor(phone), which exists only after the code
        // was asked for.
        call("getRegisterCode", "phone_num", phone);
        String code = call("register2", "username", name, "phone_num", phone, "password", PASSWORD,
                "register_code", server.codeFor(phone), "invite_code", inviteCode).optString("code");
        // Any reply code other than "130" fails the test and shows the code.
        if (!code.equals("130")) {
            fail("register2 answered " + code);
        }
    }

    /** The list the screen shows (lists inside hidden views are passed over), or null. */
    public static ListView shownList(Activity activity) {
        return shownList(activity.getWindow().getDecorView());
    }

    private static ListView shownList(View v) {
        // Searches depth first and stops at the first ListView; when v is itself a list, its
        // children are not searched.
        ListView list = v instanceof ListView ? (ListView) v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount() && list == null; i++) {
            list = shownList(((ViewGroup) v).getChildAt(i));
        }
        // Each level checks only its own visibility, so a list inside a hidden parent yields null
        // there and the search moves on to the parent's next sibling.
        return v.getVisibility() == View.VISIBLE ? list : null;
    }

    /** How many rows (headers and footers included) the shown list holds; 0 when none is shown. */
    public static int rows(Activity activity) {
        ListView list = shownList(activity);
        // getCount counts header and footer rows as well as adapter items.
        return list == null ? 0 : list.getCount();
    }

    /** The text of the view id in the row the shown list makes for position. */
    public static String rowText(Activity activity, int position, int id) {
        ListView list = shownList(activity);
        // getView with no convertView builds a new row just to read it; this throws
        // NullPointerException when no list is shown.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
