package com.sp.lib.activity;

import android.app.Activity;

/**
 * 库中Activity的基类
 */
public class BaseActivity extends Activity {

}
