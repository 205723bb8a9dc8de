/*
 * Carries a download url and an int version; version has no setter here, so it stays 0 unless
 * something other than a setter fills it.
 */
package com.renbetix.education.upload;

/**
 * 新版本信息：下载地址和版本号.
 */
public class Update {
    private String url;
    private int version;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion() {
        return version;
    }
}
