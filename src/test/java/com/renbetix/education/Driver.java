/*
 * Drives the app through Robolectric the way a person would. It keeps its own stack of
 * ActivityControllers, each paired with the Intent that started it, and current() is the top of
 * that stack. Every action (tap, menu, dialog, back, item, answer) ends in settle. settle drains
 * Robolectric's queue of started activities: explicit intents become new screens, implicit ones
 * are collected in external, and a finishing top screen is destroyed, its result handed down and
 * the screen below resumed. waitFor repeats settle while polling, so replies that arrive late can
 * still open or close screens.
 */
package com.renbetix.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Uses the app as a person would: taps, types and menu items on the screen on top, and follows
 * the screens the app itself starts and finishes (with their results) until it settles.
 */
public class Driver {
    /**
     * Always pushed and popped together with intents, so intents.peek() is the Intent that started
     * the top screen.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    /** Intents for other apps (share chooser, installer, picker), in the order they were sent. */
    public final List<Intent> external = new ArrayList<>();

    /**
     * Builds an explicit Intent for the class, which the start(Intent) overload below requires.
     */
    public Driver start(Class<? extends Activity> activity) {
        return start(new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    public Driver start(Intent intent) {
        // The covered screen is paused and stopped, as Android would do; finishTop starts and
        // resumes it again.
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> clz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the new screen through create, start and resume before it goes on the
            // stack.
            stack.push(Robolectric.buildActivity(clz, intent).setup());
            intents.push(intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // settle may call start again, so a chain of screens opened in a row is followed through
        // nested calls.
        return settle();
    }

    /**
     * The cast is unchecked; a wrong target type fails only where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T current() {
        return (T) stack.peek().get();
    }

    /**
     * findViewById returns the first match, which may be hidden; use shown for screens with
     * duplicate ids.
     */
    public View view(int id) {
        View v = current().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id)
                    + " on " + current().getClass().getSimpleName());
        }
        return v;
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events and no settle, because typing starts no screen.
     */
    public Driver type(int id, String text) {
        ((TextView) view(id)).setText(text);
        return this;
    }

    /**
     * Runs the click synchronously, then settles whatever it queued or started.
     */
    public Driver tap(int id) {
        view(id).performClick();
        return settle();
    }

    /** The item of the options menu the window built for the screen on top, or null. */
    public MenuItem menuItem(int id) {
        // Reaches through reflection into the window class's getPanelState and the "menu" field of
        // the state it returns; the state is null until the options panel has been prepared.
        try {
            Window window = current().getWindow();
            Method panelState = window.getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
            panelState.setAccessible(true);
            Object state = panelState.invoke(window, Window.FEATURE_OPTIONS_PANEL, false);
            Field menu = state == null ? null : state.getClass().getDeclaredField("menu");
            if (menu != null) {
                menu.setAccessible(true);
            }
            // Null when the panel or its menu was never built, so menu() falls back to the shadow.
            return menu == null || menu.get(state) == null ? null : ((Menu) menu.get(state)).findItem(id);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks an item of the screen's options menu (android.R.id.home, the up arrow, is not in it). */
    public Driver menu(int id) {
        // The activity is captured first so the item is dispatched to the screen the menu belongs
        // to.
        Activity activity = current();
        MenuItem item = menuItem(id);
        if (item != null) {
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        } else {
            // Used when no built menu holds the id, for example android.R.id.home.
            shadowOf(activity).clickMenuItem(id);
        }
        return settle();
    }

    /** Presses a button (e.g. AlertDialog.BUTTON_POSITIVE) of the dialog on top. */
    public Driver dialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // ShadowDialog.getLatestDialog() is the last dialog created; a plain Dialog throws
        // ClassCastException in the line above.
        return settle();
    }

    public Driver back() {
        // Most screens finish on back; settle then pops them and resumes the one below.
        current().onBackPressed();
        return settle();
    }

    /** Waits until this holds, letting replies from the backend arrive and screens follow. */
    public Driver waitFor(java.util.concurrent.Callable<Boolean> condition) {
        // Settles before every check, so a screen opened by a late reply is on the stack when the
        // condition reads current().
        AppTest.waitFor(() -> {
            settle();
            return condition.call();
        });
        return this;
    }

    /** Runs what is queued on the main thread, then opens started screens and closes finished ones. */
    public Driver settle() {
        // Idles first, so work posted by the action runs before the queue of started activities is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = true;
        // Each pass handles at most one event: a started intent first, then a finishing top
        // screen. The loop repeats until a pass changes nothing.
        while (changed) {
            changed = false;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Implicit intents, such as a chooser, name no class to build, so they are only
            // recorded.
            if (next != null && next.getComponent() == null) {
                external.add(next);
                changed = true;
            } else if (next != null) {
                start(next);
                changed = true;
            } else if (!stack.isEmpty() && current().isFinishing()) {
                finishTop();
                changed = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return this;
    }

    private void finishTop() {
        // The controller and its Intent are popped together, so the Intent matches the screen
        // being closed.
        ActivityController<? extends Activity> top = stack.pop();
        Intent started = intents.pop();
        Activity finished = top.get();
        // pause, stop and destroy run in lifecycle order on the finished screen.
        top.pause().stop().destroy();
        if (!stack.isEmpty()) {
            try {
                Activity previous = current();
                // Passing the Intent that started the finished screen lets the shadow match it to
                // the request code from startActivityForResult.
                shadowOf(previous).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started with startActivity: no result to hand back
            }
            // Undoes the pause and stop applied in start when this screen was covered.
            stack.peek().start().resume();
        }
    }

    public int depth() {
        // 0 once the first screen has finished, which AppTest.login relies on.
        return stack.size();
    }

    /** The view with this id that is on screen (a hidden fragment may hold another with the same id). */
    public View shown(int id) {
        // Breadth first, so the shallowest visible match wins; isShown also requires every
        // ancestor to be visible.
        java.util.Deque<View> todo = new ArrayDeque<>();
        todo.add(current().getWindow().getDecorView());
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v.getId() == id && v.isShown()) {
                return v;
            }
            if (v instanceof android.view.ViewGroup) {
                android.view.ViewGroup g = (android.view.ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    todo.add(g.getChildAt(i));
                }
            }
        }
        throw new AssertionError("no shown view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    /** Picks an item of the list dialog on top. */
    public Driver item(int index) {
        // clickOnItem picks a row of a list dialog, which has no buttons to press.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        return settle();
    }

    /** Answers an Intent sent to another app (one of external) with its result, as that app would. */
    public Driver answer(Intent request, int resultCode, Intent data) {
        // The request should be one of the external intents, so the top screen can match it to its
        // request code.
        Activity activity = current();
        shadowOf(activity).receiveResult(request, resultCode, data);
        return settle();
    }

    /** Checks that the latest toast reads text. */
    public Driver toasted(String text) {
        // Only the latest toast is compared, so it is checked right after the tap, before anything
        // else can show a toast.
        org.junit.Assert.assertEquals(text, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        return this;
    }
}
