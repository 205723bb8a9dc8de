/*
 * Shows the circle as a JavaScript-enabled web page for the logged-in user's id. The post-topic
 * bar (rlLayout) is visible only inside MainActivity. Its button opens PublishTopic for result 100
 * when a login id exists, and LoginActivity otherwise. The page loads in onCreateView, again in
 * every onResume, and after any RESULT_OK, so the first display loads it twice. A progress dialog
 * covers the first two seconds whatever the page's progress.
 */
package com.renbetix.education.activity.main.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseFragment;
import com.renbetix.education.activity.admin.LoginActivity;
import com.renbetix.education.activity.main.MainActivity;

public class CircleFragment extends BaseFragment {
	View layout;
	WebView webView;
	ProgressDialog dialog;
	private TextView tvSend;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_circle, null);
		showDialog();
		if (getActivity() instanceof MainActivity){
			layout.findViewById(R.id.rlLayout).setVisibility(View.VISIBLE);
		} else {
			layout.findViewById(R.id.rlLayout).setVisibility(View.GONE);
		}
		tvSend = (TextView) layout.findViewById(R.id.tvFa);
		tvSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a null id sends the user to login; any non-null id opens PublishTopic.
				if(AppDelegate.getInstance().getLoginInfo().getId()!=null) {
					Intent intent = new Intent(getActivity(),PublishTopic.class);
					startActivityForResult(intent, 100);
				}
				else {
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		webView = (WebView) layout.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each clicked link in this WebView and returns true, so no other app
				// handles it.
				view.loadUrl(url);
				return true;
			}

		});
		webView.loadUrl("http://www.app-server.example//index.php?s=/Home/Topic/index/uid/" + AppDelegate.getInstance().getLoginInfo().getId());
		Log.e("\u00b7\ufffd\ufffd---------", "http://www.app-server.example//index.php?s=/Home/Topic/"+AppDelegate.getInstance().getLoginInfo().getId());
		return layout;
	}
	public void showDialog(){
		dialog = new ProgressDialog(getActivity());
		dialog.show();
		// The Handler posts to the thread that runs onCreateView, and the dialog closes after a
		// fixed 2000 ms, whether or not the page has loaded.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		},2000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code reloads on RESULT_OK; only request code 100 is started here.
		if (resultCode == Activity.RESULT_OK){
			webView.loadUrl("http://www.app-server.example//index.php?s=/Home/Topic/index/uid/" + AppDelegate.getInstance().getLoginInfo().getId());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("onResume---","qqqqqqqqqqqqqqqqqqqqqq");
		// Reloads on every resume, so returning from login shows the page for the new user id.
		webView.loadUrl("http://www.app-server.example//index.php?s=/Home/Topic/index/uid/"+AppDelegate.getInstance().getLoginInfo().getId());
	}
}
