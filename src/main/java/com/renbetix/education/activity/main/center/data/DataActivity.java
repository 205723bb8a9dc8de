/*
 * Shows the logged-in user's stored profile as read-only text. The "modify" menu item opens
 * ChangeActivity. initDate runs again in onResume, so edits saved there appear when the user
 * returns. Rows are shown or hidden by account type, in the same way as the edit screen.
 */
package com.renbetix.education.activity.main.center.data;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.anno.CAuthority;
import com.renbetix.education.support.entity.User;
import com.sp.lib.support.util.ImageOptions;

@CAuthority(needlogin = true)
public class DataActivity extends BaseActivity{
	private ImageView avatarImage;
	private TextView nickName;
	private TextView nameText;
	private TextView codeText;
	
	private TextView addressText;
	private TextView phoneText;
	private TextView alipayText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_data);
		initialize();
		// Runs after initialize, because it writes into the views found there.
		initDate();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_my_data, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// Opens the edit screen; no result is requested, and the refresh relies on onResume.
		case R.id.modify :
			startActivity(new Intent(this,ChangeActivity.class));
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	private void initialize(){
		nickName = (TextView) findViewById(R.id.nickEdit);
		nameText = (TextView) findViewById(R.id.productName);
		codeText = (TextView) findViewById(R.id.codeText);
		addressText = (TextView) findViewById(R.id.addressText);
		phoneText = (TextView) findViewById(R.id.phoneText);
		alipayText = (TextView) findViewById(R.id.alipayText);
		avatarImage = (ImageView) findViewById(R.id.avatarImage);
		
		// Type "0" shows the nickname row and hides the address row, and any other type does the
		// reverse, matching ChangeActivity.
		if(AppDelegate.getInstance().getLoginInfo().getType().equals("0")){
			findViewById(R.id.addressRow).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);
			findViewById(R.id.nickRow).setVisibility(View.VISIBLE);
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.addressRow).setVisibility(View.VISIBLE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);
			findViewById(R.id.nickRow).setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
		}
	}
	
	 /**
	  * Fills the text views and avatar from AppDelegate's login info; the username fills both
	  * nickName and nameText.
	  */
	 private void initDate(){
		 User u = AppDelegate.getInstance().getLoginInfo();
		 ImageLoader.getInstance().displayImage(
				u.getAvatar(),
				avatarImage,
				ImageOptions.getAvatarInstance(getResources().getDimensionPixelOffset(
								R.dimen.avatar_size)));
		 Log.e("name====", u.getUsername());
		 nickName.setText(u.getUsername());
		 // Keeps a long username on one line.
		 nickName.setSingleLine(true);
		 nameText.setText(u.getUsername());
		 phoneText.setText(u.getPhone());
		 addressText.setText(u.getAddress());
		 alipayText.setText(u.getAlipay());
	 }
	 
	 /**
	  * onResume also runs after onCreate, so the first display loads the data twice.
	  */
	 @Override
	protected void onResume() {
		super.onResume();
		initDate();
	}
}
