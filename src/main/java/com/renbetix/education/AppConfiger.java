/*
 * Keeps app settings and login tokens as key–value text in one Properties file named config inside
 * the app's private config directory. Every read loads the whole file again. Every write loads it,
 * changes it and stores the whole file back, so no values are held in memory between calls. The
 * typed getters and setters for token, secret and expiry are thin wrappers over get(String) and
 * set(String, String).
 */
package com.renbetix.education;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renbetix.education.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
public class AppConfiger {
    public static final String CONF_CHECKUP = "pref_checkup";
    public static final String CONF_VIRBRATE = "pref_virbration";
    public static final String CONF_VOICE = "pref_voice";
    public static final String CONF_MSGTIP = "pref_msgtip";
    public static final String CONF_FLAG_SHORTCUT = "flag_shortcut";
    public static final String CONF_LAST_CHECKUPDATE = "sys_last_checkupdate";
    public static final String CONF_ACCESSTOKEN = "accessToken";
    public static final String CONF_ACCESSSECRET = "accessSecret";
    public static final String CONF_EXPIRESIN = "expiresIn";
    public static final String CONF_COOKIE = "cookie";
    public static final String CONF_SHOWIMAGE = "pref_showimage";

    private final static String APP_CONFIG = "config";

    private Context mContext;

    private static AppConfiger appConfig;

    /**
     * Lazily creates one shared instance; the context from the first call is kept and the contexts
     * of later calls are ignored.
     */
    public static AppConfiger getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConfiger();
            appConfig.mContext = context;
        }
        return appConfig;
    }

    /**
     * 获取SharedPreferences对象
     * 
     * @return SharedPreferences对象
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // Returns the default shared preferences, a store separate from the config file that the
        // rest of this class reads and writes.
        SharedPreferences sd = PreferenceManager.getDefaultSharedPreferences(context);
        return sd;
    }

    /**
     * 获取cookie
     */
    public String getCookie() {
        return get(CONF_COOKIE);
    }

    public void setAccessToken(String sec){
        set(CONF_ACCESSTOKEN, sec);
    }

    public String getAccessToken(){
        return get(CONF_ACCESSTOKEN);
    }

    public void setAccessSecret(String sec){
        set(CONF_ACCESSSECRET, sec);
    }

    public String getAccessSecret(){
        return get(CONF_ACCESSSECRET);
    }

    public long getExpiresIn()
    {
        // The expiry is stored as text; for example, 3600 saved by setExpiresIn is written as
        // "3600" and converted back here.
        return StringUtils.toLong(get(CONF_EXPIRESIN));
    }
    public void setExpiresIn(long expiresIn){
        set(CONF_EXPIRESIN, String.valueOf(expiresIn));
    }

    /**
     * 获取配置项
     */
    public String get(String key)
    {
        Properties props = get();
        // get() always returns an object, so a missing key or an unreadable file gives null here.
        return (props != null) ? props.getProperty(key) : null;
    }

    public Properties get()
    {
        FileInputStream fis = null;
        Properties props = new Properties();
        // Any failure to open or parse is swallowed, including the file not yet existing on first
        // run, and the result is an empty or partly filled set.
        try
        {
            // 读取config文件
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);

            props.load(fis);
        }
        catch (Exception e)
        {
        }
        finally
        {
            // The close sits in its own try so that a stream that never opened does not throw out
            // of this method.
            try
            {
                fis.close();
            }
            catch (Exception e)
            {
            }
        }
        return props;
    }

    private void setProps(Properties p)
    {
        FileOutputStream fos = null;
        try
        {
            // 把config建立到应用的config私有目录下
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            File conf = new File(dirConf, APP_CONFIG);
            // Opening the stream truncates the file, so afterwards it holds exactly p and keys
            // absent from p are gone.
            fos = new FileOutputStream(conf);

            p.store(fos, null);
            fos.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                fos.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    public void set(Properties ps)
    {
        // Merges into the current file contents, so keys not in ps keep their stored values.
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    public void set(String key, String value)
    {
        Properties props = get();
        props.setProperty(key, value);
        setProps(props);
    }

    public void remove(String... key)
    {
        Properties props = get();
        // Keys that are not stored are simply skipped, and the file is rewritten even if nothing
        // changed.
        for (String k : key)
            props.remove(k);
        setProps(props);
    }
}
