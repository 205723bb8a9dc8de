/*
 * Holds the user agent, disk cache folder name and cache byte sizes that Netroid.init uses.
 */
package com.renbetix.education.upload;

public class Constant {

	public static final String USER_AGENT = "netroid.cn";

	public static final String HTTP_DISK_CACHE_DIR_NAME = "netroid";

	public static final int HTTP_DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50M

	public static final int HTTP_MEMORY_CACHE_SIZE = 2 * 1024 * 1024; // 2M
	
}
