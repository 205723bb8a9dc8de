/*
 * Subclasses Netroid's ImageLoader without adding behaviour, handing the queue and cache straight
 * to the parent constructor.
 */
package com.renbetix.education.upload;

import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.toolbox.ImageLoader;

/**
 * Netroid 的图片加载器.
 */
public class SelfImageLoader extends ImageLoader {
    public SelfImageLoader(RequestQueue queue, ImageLoader.ImageCache cache) {
        super(queue, cache);
    }
}
