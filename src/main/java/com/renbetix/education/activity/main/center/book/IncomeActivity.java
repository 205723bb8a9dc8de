/*
 * Shows a two-tab screen where a radio group swaps an income list fragment and an outgoing list
 * fragment into one container, and an options menu item opens CashActivity.
 */
package com.renbetix.education.activity.main.center.book;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.anno.CAuthority;

@CAuthority(needlogin = true)
public class IncomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Both fragments are created once with the activity and reused on every tab switch, so replace
	 * puts back the same instance each time.
	 */
	Fragment incomeFragment = new IncomeFragment();
	Fragment outFragment = new OutFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profit);

		RadioGroup radio = (RadioGroup) findViewById(R.id.incomeRadioGroup);
		radio.setOnCheckedChangeListener(this);
		// RadioGroup.check notifies the listener set above only when the id differs from the one
		// already checked, so this loads the income fragment unless the layout already checks that
		// radio.
		radio.check(R.id.incomeRadio);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_my_profit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.getMoney) {
			startActivity(new Intent(this, CashActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// A checked id that matches neither radio leaves the transaction empty, and committing it
		// changes nothing.
		switch (checkedId) {
			case R.id.incomeRadio:
				ft.replace(R.id.fragmentContainer, incomeFragment);
				break;
			case R.id.outRadio:
				ft.replace(R.id.fragmentContainer, outFragment);
				break;
		}
		ft.commit();
	}
}
