/*
 * Sets up the shared services when the process starts and acts as the app-wide access point for
 * the login record. The login record is persisted as user.* keys through AppConfiger.
 * saveLoginInfo writes it, getLoginInfo reads it back and exit clears it, while getUser_2 and the
 * home bean live only in memory. The property helpers forward straight to the shared AppConfiger,
 * so each call touches the config file.
 */
package com.renbetix.education;

import android.app.Application;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.education.support.EHttpClient;
import com.renbetix.education.support.entity.HomeBean;
import com.renbetix.education.support.entity.User;
import com.renbetix.education.upload.Netroid;
import com.sp.lib.Slib;
import com.sp.lib.support.util.FileUtil;

import java.io.File;
import java.util.Properties;

public class AppDelegate extends Application {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static AppDelegate app;

    @Override
    public void onCreate() {
        super.onCreate();
        Netroid.init(getApplicationContext());

        app = this;
        Slib.initialize(this, false);
        EHttpClient.init(this);

        // Images load on 4 threads with a 50 MB disk cache and a 2 MB memory cache that evicts the
        // least often used entries.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(4)
                .discCacheSize(50 * 1024 * 1024)
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * app.
     *
     * @return {@link AppDelegate}.
     */
    public static AppDelegate getInstance() {
        return app;
    }

    public boolean isAgent() {
        // Agent status means only that a stored user id is non-empty; each call rereads the config
        // file.
        return !TextUtils.isEmpty(getInstance().getLoginInfo().getId());
    }

    private HomeBean homeBean;

    private User user;
    /**
     * An in-memory User created on first use, separate from the persisted login record.
     */
    public User getUser_2() {
        if (user == null) {
            user = new User();
        }
        return user;
    }


    public void clearAppCache() {
        // Deletes the top-level entries of the cache directory; for a subdirectory, its children
        // are deleted first because File.delete fails on a non-empty directory.
        File file = getCacheDir();
        if (file != null && file.exists() && file.isDirectory()) {
            for (File item : file.listFiles()) {
                if (item.isDirectory()) {
                    for (File child : item.listFiles()) {
                        FileUtil.delete(child);
                        child.delete();
                    }
                }
                item.delete();
            }
        }
    }

    public boolean containsProperty(String key) {
        Properties props = getProperties();
        return props.containsKey(key);
    }

    public void setProperties(Properties ps) {
        AppConfiger.getAppConfig(this).set(ps);
    }

    public Properties getProperties() {
        return AppConfiger.getAppConfig(this).get();
    }

    public void setProperty(String key, String value) {
        AppConfiger.getAppConfig(this).set(key, value);
    }

    public String getProperty(String key) {
        return AppConfiger.getAppConfig(this).get(key);
    }

    public void removeProperty(String... key) {
        AppConfiger.getAppConfig(this).remove(key);
    }

    public void exit() {
        // Removes the same eleven keys that saveLoginInfo writes, so getLoginInfo afterwards
        // returns a User with all fields null and isAgent turns false.
        removeProperty("user.id","user.username","user.password","user.phone"
                ,"user.type","user.avatar","user.aplipay","user.address","user.inviteCode",
                "user.shopName","user.rootId");
    }

    /**
     * 保存用户登录信息.
     *
     * @param user
     *         {@link com.renbetix.education.support.entity.User}.
     */
    public void saveLoginInfo(final User user) {
        // Because set(Properties) merges into the stored file, a field that is null now leaves the
        // earlier saved value in place; for example, saving a user with no avatar after one with
        // an avatar keeps the old avatar. The null filter is needed because Properties throws a
        // NullPointerException on a null value.
        setProperties(new Properties() {
            // A field the user lacks (null) is left out: getLoginInfo reads it back as null.
            @Override
            public Object setProperty(String key, String value) {
                return value == null ? null : super.setProperty(key, value);
            }
        {
            setProperty("user.id", user.getId());
            setProperty("user.username", user.getUsername());
            setProperty("user.password", user.getPassword());
            setProperty("user.phone", user.getPhone());
            setProperty("user.type", user.getType());
            setProperty("user.avatar", user.getAvatar());
            setProperty("user.aplipay", user.getAlipay());
            setProperty("user.address", user.getAddress());
            setProperty("user.inviteCode",user.getInviteCode());
            setProperty("user.shopName",user.getShopName());
            setProperty("user.rootId",user.getRootId());
        }});
    }

    /**
     * 获取用户登录信息.
     *
     * @return {@link com.renbetix.education.support.entity.User}.
     */
    public User getLoginInfo() {
        // Builds a fresh User from a single read of the file; keys that were never saved come back
        // null.
        User u = new User();
        Properties props = getProperties();
        u.setId(props.getProperty("user.id"));
        u.setUsername(props.getProperty("user.username"));
        u.setPassword(props.getProperty("user.password"));
        u.setPhone(props.getProperty("user.phone"));
        u.setType(props.getProperty("user.type"));
        u.setAvatar(props.getProperty("user.avatar"));
        u.setAlipay(props.getProperty("user.aplipay"));
        u.setAddress(props.getProperty("user.address"));
        u.setInviteCode(props.getProperty("user.inviteCode"));
        u.setShopName(props.getProperty("user.shopName"));
        u.setRootId(props.getProperty("user.rootId"));
        return u;
    }

    public void setHomeBean(HomeBean homeBean) {
        this.homeBean = homeBean;
    }

    public HomeBean getHomeBean() {
        return homeBean;
    }

    /**
     * 获取ImageLoader的默认显示参数.
     *
     * @return {@link DisplayImageOptions}.
     */
    public DisplayImageOptions getDefaultDisplayImageOptions() {
        // Caches in memory and on disk and sets no placeholder images, unlike the options in
        // BaseFragment.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
