/*
 * Shows the app's version: the version_now label followed by the versionName from
 * ContextUtil.getPackageInfo().
 */
package com.renbetix.education.activity.main.center.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.sp.lib.support.util.ContextUtil;

/**
 * 关于：应用名称和版本.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView versionText = (TextView) findViewById(R.id.versionText);
        // Plain concatenation, so any spacing or colon before the version name must come from the
        // label text.
        versionText.setText(getString(R.string.version_now) + ContextUtil.getPackageInfo().versionName);
    }
}
