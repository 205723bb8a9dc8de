/*
 * Hosts the app's four bottom tabs (home, tree, circle, center) and swaps one fragment per tab
 * into the same container. Tab taps arrive in onClick, which recolours the tab bar through
 * toggleTabColor and passes the tab's fragment to showFragment. The home, tree and center
 * fragments are made on first use and then kept. The circle tab is rebuilt on every tap and needs
 * login info with a non-null type. Otherwise it opens LoginActivity instead. The first tab is
 * picked in initialize from the "flag" extra.
 */
package com.renbetix.education.activity.main;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.activity.admin.LoginActivity;
import com.renbetix.education.activity.main.center.CenterFragment;
import com.renbetix.education.activity.main.circle.CircleFragment2;
import com.renbetix.education.activity.main.home.HomeFragment;
import com.renbetix.education.activity.main.tree.MoneyTreeFragment;

public class MainActivity extends BaseActivity {

	/**
	 * Filled in initialize in the same home, tree, circle, center order as MAIN_TABS, so a tab
	 * index selects both its view and its images.
	 */
	ViewGroup[] tabs = new ViewGroup[4];//底部标签

	final int[] HOME_DRAWABLE = {R.drawable.tab_home_01,R.drawable.tab_home_02};
	final int[] TREE_DRAWABLE = {R.drawable.tab_tree_01,R.drawable.tab_tree_02};
	final int[] CIRCLE_DRAWABLE = {R.drawable.tab_circle_01,R.drawable.tab_circle_02};
	final int[] CENTER_DRAWABLE = {R.drawable.tab_center_01,R.drawable.tab_center_02};

	/**
	 * Each row holds one tab's images: [0] is shown when the tab is selected and [1] when it is
	 * not.
	 */
	final int[][] MAIN_TABS = {HOME_DRAWABLE,TREE_DRAWABLE,CIRCLE_DRAWABLE,CENTER_DRAWABLE};

	Fragment currentFragment;
	/**
	 * The fragment fields start null and are filled on first use in onClick, so each tab keeps its
	 * fragment for the activity's lifetime.
	 */
	HomeFragment mHomeFragment;
	MoneyTreeFragment mTreeFragment;
	CenterFragment mCenterFragment;
	CircleFragment2 mCircleFragment;
	
	/**
	 * Read from the launching intent. A value of 1 opens the tree tab first, and any other value
	 * (default 0) opens home.
	 */
	int flag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		flag = getIntent().getIntExtra("flag", 0);
		getActionBar().hide();

		// initialize must run after setContentView, because it looks up the tab views in that
		// layout.
		showLifeCircle(true);
		initialize();
	}

	private void initialize()
	{
		tabs[0] = (ViewGroup) findViewById(R.id.homeRadio);
		tabs[1] = (ViewGroup) findViewById(R.id.treeRadio);
		tabs[2] = (ViewGroup) findViewById(R.id.circleRadio);
		tabs[3] = (ViewGroup) findViewById(R.id.centerRadio);
		// performClick runs the tab view's click handler, so the starting tab is chosen by the
		// same path as a user tap.
		if(flag==1){
			tabs[1].performClick();
		}else{
			tabs[0].performClick();
		}
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		int checkedId = v.getId();
		switch (checkedId)
		{
		case R.id.homeRadio:
			
			toggleTabColor(0);
			
			if(mHomeFragment == null){
				mHomeFragment = new HomeFragment();
			}
			showFragment(mHomeFragment);
			break;
		case R.id.treeRadio:
			toggleTabColor(1);

			if(mTreeFragment == null){
				mTreeFragment = new MoneyTreeFragment();
			}
			showFragment(mTreeFragment);
			break;
		case R.id.centerRadio:
			// The index passed to toggleTabColor follows the tabs array order rather than the case
			// order, so center is 3 and circle is 2.
			toggleTabColor(3);
			
			if(mCenterFragment == null){
				mCenterFragment = new CenterFragment();
			}
			showFragment(mCenterFragment);
			break;
		case R.id.circleRadio:
			Log.e("getLoginInfo---", ""+AppDelegate.getInstance().getLoginInfo());
			// Without a login type, the tab bar and the visible fragment stay as they were, and
			// only the login screen opens.
			if(AppDelegate.getInstance().getLoginInfo().getType() == null){
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				break;
			}else{
				toggleTabColor(2);
				// Unlike the other tabs, a new fragment is built on every tap, so it is always
				// added rather than re-shown; the one it replaces is removed.
				if (mCircleFragment != null)
					ft.remove(mCircleFragment);
				mCircleFragment = new CircleFragment2();
				showFragment(mCircleFragment);
				break;
			}
			

		default:
			break;
		}
		// This transaction only carries the circle fragment's removal; each show or hide is
		// committed separately inside showFragment.
		ft.commit();
	}

	/**
	 * For index 2, only tabs[2] gets tab_circle_01 and green text, and the other three get their
	 * "_02" image and black text. Each tab view must hold an ImageView at child 0 and a TextView
	 * at child 1, or the casts fail.
	 */
	void toggleTabColor(int index)
	{
		int green = getResources().getColor(R.color.theme_green);
		int black = getResources().getColor(R.color.textColorBlack);
		for (int i = 0; i < tabs.length; i++)
		{
			ImageView imageView = (ImageView) tabs[i].getChildAt(0);
			TextView textView = (TextView) tabs[i].getChildAt(1);

			if (index == i)
			{
				imageView.setImageResource(MAIN_TABS[i][0]);
				textView.setTextColor(green);
			} 
			else {
				imageView.setImageResource(MAIN_TABS[i][1]);
				textView.setTextColor(black);
			}
		}
	}

	/**
	 * currentFragment tracks the visible fragment, and selecting it again does nothing. A fragment is
	 * added on first use, then later only shown and hidden, so it keeps its state.
	 */
	void showFragment(Fragment f) {
		if (currentFragment != f) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (f.isAdded())
				ft.show(f);
			else
				ft.add(R.id.fragmentContainer, f);
			if (currentFragment != null && currentFragment != f)
			{
				ft.hide(currentFragment);
			}
			currentFragment = f;
			ft.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result for request code 1000 sends the user back to the home tab; any
		// other result leaves the current tab in place.
		if(resultCode==RESULT_OK&&requestCode==1000){
			tabs[0].performClick();
		}
	}
}
