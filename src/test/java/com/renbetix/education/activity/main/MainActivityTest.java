/*
 * Robolectric tests of the main screen's tab bar. They check which fragment fills
 * R.id.fragmentContainer on launch, with and without the "flag" extra, and which icon each tab
 * shows. A selected tab is expected to show its _01 drawable and an unselected one its _02. The
 * last test drives taps through Driver and then counts the CircleFragment2 instances held by the
 * fragment manager.
 */
package com.renbetix.education.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.circle.CircleFragment2;
import com.renbetix.education.activity.main.home.HomeFragment;
import com.renbetix.education.activity.main.tree.MoneyTreeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    /**
     * Assumes the tab view is a ViewGroup whose first child is the ImageView; the Robolectric
     * shadow of its drawable reports the resource id it was created from, and the assertions
     * compare that id.
     */
    private static int iconOf(MainActivity activity, int tabId) {
        ImageView icon = (ImageView) ((ViewGroup) activity.findViewById(tabId)).getChildAt(0);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startsOnHomeTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(shown instanceof HomeFragment);
        assertTrue(shown.isVisible());
        assertEquals(R.drawable.tab_home_01, iconOf(activity, R.id.homeRadio));
        assertEquals(R.drawable.tab_tree_02, iconOf(activity, R.id.treeRadio));
    }

    @Test
    public void flagOneStartsOnTreeTab() {
        Intent intent = new Intent().putExtra("flag", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MoneyTreeFragment);
        assertEquals(R.drawable.tab_tree_01, iconOf(activity, R.id.treeRadio));
        assertEquals(R.drawable.tab_home_02, iconOf(activity, R.id.homeRadio));
    }

    @Test
    public void circleTabTappedAgainKeepsOneCircleFragment() {
        login(MEMBER_PHONE);
        Driver user = new Driver().start(MainActivity.class)
                .tap(R.id.circleRadio).tap(R.id.homeRadio).tap(R.id.circleRadio).tap(R.id.circleRadio);
        // Tapping circle, home, circle and circle again must leave exactly one CircleFragment2
        // registered, so returning to the tab, or tapping it while it is shown, has to reuse the
        // fragment instead of adding another.
        long circles = user.current().getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CircleFragment2).count();
        assertEquals(1, circles);
    }
}
