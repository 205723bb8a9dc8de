/*
 * Marks an activity class as needing login. RUNTIME retention is required because BaseActivity
 * reads it with getAnnotation when starting a page.
 */
package com.renbetix.education.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面权限：needlogin 为 true 的页面未登录时转到登录页（见 BaseActivity、BaseFragment 的 startActivity）.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CAuthority {
    boolean needlogin() default false;
}
