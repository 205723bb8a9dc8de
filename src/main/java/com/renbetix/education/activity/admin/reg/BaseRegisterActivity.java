package com.renbetix.education.activity.admin.reg;

import com.renbetix.education.activity.BaseActivity;

/**
 * 注册页面（普通用户注册、商户注册）的基类.
 */
public abstract class BaseRegisterActivity extends BaseActivity {
}
