/*
 * Settings screen. It opens the profile, password, about and feedback screens, shows the cache
 * size and the app version, and lets the user clear the cache, check for updates and log out.
 * Every click goes through onClick, which switches on the view id. The update check posts
 * "checkNewAndroid", and onResponse either toasts the reply or offers a download through the
 * DownloadDialog held in updater. Logging out needs confirmation in the dialog built by
 * showDialog.
 */
package com.renbetix.education.activity.main.center.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.activity.admin.AlertPasswordActivity;
import com.renbetix.education.activity.main.center.data.ChangeActivity;
import com.renbetix.education.upload.DownloadDialog;
import com.renbetix.education.upload.Update;
import com.renbetix.education.util.ToastUtils;
import com.sp.lib.support.util.ContextUtil;
import com.sp.lib.support.util.FileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

	private TextView cacheText,versionText;
	private Button unLogin;
	/**
	 * Created lazily on the first update offer and reused for later offers.
	 */
	private DownloadDialog updater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initialize();
	}

	private void initialize() {
		cacheText = (TextView) findViewById(R.id.cacheText);
		versionText = (TextView) findViewById(R.id.versionText);

		unLogin = (Button) findViewById(R.id.logoutBtn);
		unLogin.setOnClickListener(this);
		// TextUtils.isEmpty treats both null and "" as no login, so a guest never sees the logout
		// button.
		if (TextUtils.isEmpty(AppDelegate.getInstance().getLoginInfo().getId())) {
			unLogin.setVisibility(View.GONE);
		}

		// Both labels are filled once here; only the cache label is refreshed later, after
		// clearing.
		cacheText.setText(getCacheString());
		versionText.setText("当前版本:"+ ContextUtil.getPackageInfo().versionName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changeText://修改资料
			startActivity(new Intent(this,ChangeActivity.class));
			break;
		case R.id.changePassword://修改密码
			startActivity(new Intent(this,AlertPasswordActivity.class));
			break;
		case R.id.aboutText://关于
			startActivity(new Intent(this,AboutActivity.class));
			break;
		case R.id.clearText://清除缓存
			File cacheDir = this.getCacheDir();
			// The size is read again right after deletion, so the label shows whatever is left in
			// the cache directory.
			FileUtil.delete(cacheDir);
			cacheText.setText(getCacheString());
			break;
		case R.id.suggestionText://意见反馈
			startActivity(new Intent(this,SuggestionActivity.class));
			break;
		case R.id.updateText:    //更新
			RequestParams params = new RequestParams();
			int versionCode = ContextUtil.getVersion();
			Log.e("versionCode","versionCode"+versionCode);
			// The version code is sent as text; for example, 12 becomes "12".
			params.put("android_version", ""+versionCode);
			post("checkNewAndroid" , params);
			break;
		case R.id.logoutBtn:  //注销
			showDialog();
			break;
		default:
			break;
		}
		// Runs after the switch for every click, including the ids handled above.
		super.onClick(v);
	}

	@Override
	protected void onResponse(JSONObject object) throws JSONException, PackageManager.NameNotFoundException {
		Log.e("object","object"+object);
		// Code "100" only toasts the "data" text. Code "101" carries msg.url and msg.version and
		// opens the update prompt. Any other code is ignored.
		if (object.optString("code").equals("100")) {
			ToastUtils.toastshort(this, object.optString("data"));
		}
		//检查更新
		else if (object.optString("code").equals("101")){
			if (updater == null) {
				updater = new DownloadDialog(SettingActivity.this);
			}
			final String url =object.optJSONObject("msg").optString("url");
			final String version=object.optJSONObject("msg").optString("version");
			final Update mUpdate = new Update();
			mUpdate.setUrl(url);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.found_new_version_s,version));
			builder.setMessage(getString(R.string.is_update));
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The download starts only when the user confirms; the cancel button has a
					// null listener and just dismisses the dialog.
					updater.show(mUpdate);
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();

		}
	}

	/**
	 * Converts the cache directory's byte count to megabytes with two decimals. For example,
	 * 5,242,880 / 1,048,576 = 5.0 gives "5.00M", and an empty cache gives "0.00M".
	 */
	String getCacheString() {
		long size = FileUtil.getSize(getCacheDir());
		float base = 1024 * 1024;
		float capacity = size / base;
		return String.format("%.2fM", capacity);
	}

	protected void showDialog() {
		Log.e("1111","aaa");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.exit_title));
		builder.setMessage(getString(R.string.exit_message));
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On confirmation the stored home data is cleared, then app.exit() runs, and only
				// then does this activity finish.
				AppDelegate.getInstance().setHomeBean(null);
				app.exit();
				finish();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
}
