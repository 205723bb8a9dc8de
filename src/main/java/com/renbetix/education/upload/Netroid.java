/*
 * Static holder for one shared Netroid request queue, image loader and file downloader, built by
 * init and released by destroy. Every other method reads these static fields, so init must run
 * first. After destroy they are null until init runs again. Tagged requests, image loads (with a
 * bitmap memory cache) and file downloads all go through the same queue, so cancel(tag) and
 * destroy affect them all.
 */
package com.renbetix.education.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Network;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.BitmapImageCache;
import com.duowan.mobile.netroid.cache.DiskCache;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.duowan.mobile.netroid.stack.HurlStack;
import com.duowan.mobile.netroid.toolbox.BasicNetwork;
import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.duowan.mobile.netroid.toolbox.ImageLoader;
import com.renbetix.education.R;

import java.io.File;

public class Netroid {

	// 所有异步处理都通过这些对象处理
	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;
	private static FileDownloader mFileDownloader;

	private Netroid() {
		// No instances
	}

	public static void init(Context ctx) {
		// A second init without destroy in between throws. destroy nulls the queue, which allows
		// init to run again.
		if (mRequestQueue != null) {
			throw new IllegalStateException("initialized");
		}

		Network network = new BasicNetwork(new HurlStack(Constant.USER_AGENT, null), "UTF-8");
		// Uses 4 network threads and a disk cache in the app cache directory capped at
		// HTTP_DISK_CACHE_SIZE.
		mRequestQueue = new RequestQueue(network, 4, new DiskCache(new File(ctx.getCacheDir(), Constant.HTTP_DISK_CACHE_DIR_NAME), Constant.HTTP_DISK_CACHE_SIZE));
		mImageLoader = new SelfImageLoader(mRequestQueue, new BitmapImageCache(Constant.HTTP_MEMORY_CACHE_SIZE));
		mFileDownloader = new FileDownloader(mRequestQueue, 1);

		// Start to work
		mRequestQueue.start();
	}

	public static void destroy() {
		// Clears pending downloads before stopping the queue. Calling this before init throws
		// NullPointerException on the null downloader.
		mFileDownloader.clearAll();
		mFileDownloader = null;
		mImageLoader = null;
		mRequestQueue.stop();
		mRequestQueue = null;
	}

	/**
	 * The tag is what cancel(tag) later matches with cancelAll.
	 */
	public static void addRequest(Request<?> req, Object tag) {
		req.setTag(tag);
		mRequestQueue.add(req);
	}

	public static void cancel(Object tag) {
		mRequestQueue.cancelAll(tag);
	}

	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public static void displayImage(String url, ImageView imageView) {
		// Shows the loading drawable while fetching and the loadfail drawable on error, requesting
		// at most 200×200.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.loading, R.drawable.loadfail);
		mImageLoader.get(url, listener, 200, 200);
	}

	public static void displayFadeinImage(String url, final ImageView imageView) {

		// onError does nothing, so the view keeps whatever it already shows.
		ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
			
			@Override
			public void onError(NetroidError error) {
			}
			
			@Override
			public void onSuccess(ImageLoader.ImageContainer response, boolean isImmediate) {
				// A null bitmap is skipped. Otherwise the view cross-fades from the timeline
				// loading background to the bitmap over 300 ms.
				if (response.getBitmap() != null) {
					Bitmap bmp = response.getBitmap();
					TransitionDrawable td = new TransitionDrawable(new Drawable[] { imageView.getResources().getDrawable(R.drawable.bg_timeline_loading),
							new BitmapDrawable(imageView.getResources(), bmp) });
					imageView.setImageDrawable(td);
					td.startTransition(300);
				}
			}
		};

		mImageLoader.get(url, listener, 200, 200);

	}

	public static void displayImage(String url, NetworkImageView imageView) {
		imageView.setImageUrl(url, mImageLoader);
	}

	/**
	 * Returns the downloader's controller for this task. Listener callbacks report progress and
	 * the outcome.
	 */
	public static FileDownloader.DownloadController addFileDownload(String storeFilePath, String url, Listener<Void> listener) {
		return mFileDownloader.add(storeFilePath, url, listener);
	}

}
