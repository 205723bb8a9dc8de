/*
 * Dialog that downloads an update APK into external storage and then asks the system to install
 * it. show(Update) stores the update, calls download and then shows the window. download inflates
 * dialog_update, checks the update and queues a file download through Netroid. The listener
 * updates the progress bar and text, swaps in the error view on failure, and on success dismisses
 * the dialog and launches the installer. Netroid.init must have run first, because addFileDownload
 * uses its static downloader.
 */
package com.renbetix.education.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.renbetix.education.R;

import java.io.File;
import java.text.DecimalFormat;

public class DownloadDialog extends BaseDialog {

	private Update update;

	public DownloadDialog(final Activity context) {
		super(context);
	}

	/** 下载更新文件并显示进度 */
	public void download() {

		setContentView(R.layout.dialog_update);

		// This returns after the layout is set, so with a null update, an empty URL or a negative
		// version the dialog still appears with its progress idle.
		if (update == null || TextUtils.isEmpty(update.getUrl()) || update.getVersion() < 0) {
			return;
		}

		// For version 12 the file is <external storage>/Download/Cysport-12.apk.
		final String storagePath = Environment.getExternalStorageDirectory().getPath() + "/Download/Cysport"
				+ "-" + update.getVersion() + ".apk";
		final ProgressBar mProgress = (ProgressBar) getContentView().findViewById(R.id.update_progress);
		final TextView mProgressText = (TextView) getContentView().findViewById(R.id.update_progress_text);
		final DecimalFormat df = new DecimalFormat("0.00");

		Netroid.addFileDownload(storagePath, update.getUrl(), new Listener<Void>() {
			
			@Override
			public void onPreExecute() {
			}
			
			@Override
			public void onProgressChange(long fileSize, long downloadedSize) {

				String apkFileSize = df.format(fileSize / 1024f / 1024f) + "MB";
				String tmpFileSize = df.format(downloadedSize / 1024f / 1024f) + "MB";
				// Uses float division, so 5 MB of 20 MB gives 0.25 × 100 = 25 percent.
				int percent = (int) (downloadedSize / (float) fileSize * 100);
				mProgress.setProgress(percent);
				mProgressText.setText(tmpFileSize + "/" + apkFileSize);

			}
			
			@Override
			public void onError(NetroidError error) {
				// The error view becomes the recorded content, so getContentView returns it from
				// then on.
				setContentView(getErrorView());
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onSuccess(Void response) {
				// Dismisses first, so the dialog is gone before the installer activity starts.
				dismiss();
				installApk(storagePath);
			}
			
			
			@Override
			public void onCancel() {
			}
			
			@Override
			public void onRetry() {
			}
			
			@Override
			public void onNetworking() {
			}
			
			@Override
			public void onUsedCache() {
			}
		});
	}

	public void installApk(String apkFilePath) {
		File apkfile = new File(apkFilePath);
		// If the download left no file, nothing happens and the user sees nothing.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		getContext().startActivity(i);

	}

	public void show(Update update) {
		this.update = update;
		// download runs before super.show, so the content view exists when the window first
		// appears.
		download();
		super.show();
	}
}
