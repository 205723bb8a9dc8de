/*
 * Recursive helpers over a folder tree: one empties it and one adds up the byte lengths of its
 * files.
 */
package com.sp.lib.support.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * Deletes everything inside the folder, recursively. The folder itself is kept, so a cache
	 * folder stays usable and getSize on it gives 0 afterwards.
	 */
	public static void delete(File dir) {
		// null when dir is a plain file, missing or unreadable, so such a path is left alone.
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// 先清空子文件夹，才能删除它
			delete(child);
			// The result is ignored, so an entry that could not be deleted stays and is still
			// counted by getSize.
			child.delete();
		}
	}

	/**
	 * Size in bytes of a file, or of everything inside a folder. 0 when it does not exist.
	 */
	public static long getSize(File file) {
		if (file.isFile()) {
			// A missing path is not a file and lists as null below, so it gives 0 either way.
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// A folder holding a 10-byte file and a subfolder with a 5-byte file gives 15.
				size += getSize(child);
			}
		}
		return size;
	}
}
