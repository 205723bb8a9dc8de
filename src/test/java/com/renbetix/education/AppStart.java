/*
 * Starts MainActivity through Driver and prints its view tree. It then runs each action from the
 * actions system property in order, lets time pass after each one, and prints the screen again.
 * Views are named by their resource id entry, output goes only to standard out, and nothing is
 * asserted.
 */
package com.renbetix.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetix.education.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app (AppDelegate and the launcher, MainActivity) under Robolectric against the
 * backend stand-in and prints what each screen shows. Not a test: run it with
 *   mvn -q test -Dtest=AppStart [-Dactions="tap centerRadio; tap login_regis; type phoneEdit 13800000002"]
 * Actions, separated by ";": tap ID, type ID TEXT, menu ID, ok (a dialog's positive button), back.
 */
public class AppStart extends AppTest {

    @Test
    public void run() throws Exception {
        // server comes from the superclass; its port is printed so the address is known.
        System.out.println("backend stand-in on http://127.0.0.1:" + server.port() + "/");
        Driver user = new Driver().start(MainActivity.class);
        print(user);
        // An unset or empty property splits into one empty action, which is skipped below, as are
        // blanks between semicolons.
        for (String action : System.getProperty("actions", "").split(";")) {
            // A limit of 3 keeps spaces inside TEXT: "type remarkEdit two words" gives type,
            // remarkEdit and "two words".
            String[] words = action.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + action.trim());
            switch (words[0]) {
                // tap, type and menu given no id fail with ArrayIndexOutOfBoundsException at
                // words[1].
                case "tap": user.tap(id(words[1])); break;
                // type with no text enters an empty string.
                case "type": user.type(id(words[1]), words.length > 2 ? words[2] : ""); break;
                case "menu": user.menu(id(words[1])); break;
                case "ok": user.dialog(AlertDialog.BUTTON_POSITIVE); break;
                case "back": user.back(); break;
                default: throw new IllegalArgumentException("unknown action " + words[0]);
            }
            // give the backend's replies time to arrive
            long end = System.currentTimeMillis() + 1500;
            // 1.5 s split into 50 ms sleeps allows about 30 settle calls at most; anything slower
            // appears only in a later print.
            while (System.currentTimeMillis() < end) {
                user.settle();
                Thread.sleep(50);
            }
            print(user);
        }
    }

    private static int id(String name) {
        // getIdentifier returns 0 for an unknown name, which is turned into an error naming the
        // id.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.renbetix.education");
        if (id == 0) {
            throw new IllegalArgumentException("no view id " + name);
        }
        return id;
    }

    private static void print(Driver user) {
        Activity activity = user.current();
        System.out.println("=== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
        // Only the most recently created dialog is checked, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        // The latest toast stays latest until another one appears, so it is printed again after
        // each later action.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f are given an entry name; other ids and views with no id
        // stay unnamed.
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        String text = null;
        // EditText is tested before TextView because it is a TextView; it prints its text in
        // brackets followed by the hint, if any.
        if (view instanceof EditText) {
            text = "[" + ((EditText) view).getText() + "] " + (((EditText) view).getHint() == null ? "" : ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text = "\"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ImageView && name != null) {
            text = "(image)";
        }
        // Views with neither a name nor text are not printed, but their children still are, one
        // level deeper.
        if (name != null || text != null) {
            System.out.println(indent + (name == null ? "" : name + " ") + view.getClass().getSimpleName()
                    + (text == null ? "" : " " + text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
