// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid.cache;

import java.io.File;

/** Where and how large an HTTP disk cache would be; this stand-in caches nothing on disk. */
public class DiskCache {

    public DiskCache(File directory, int maxSize) {
    }
}
