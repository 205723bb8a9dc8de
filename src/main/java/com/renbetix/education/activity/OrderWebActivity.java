/*
 * Shows a shipment page: the waybill number from the "Logistics" extra, if there is one, above a
 * WebView that loads the URL passed under WebActivity.EXTRA_URL.
 */
package com.renbetix.education.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renbetix.education.R;

/**
 * 物流查询：有运单号（Logistics）时显示它，并打开 extra_url 的物流网页.
 */
public class OrderWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_web);
        TextView orderNum = (TextView) findViewById(R.id.ordernum);
        String logistics = getIntent().getStringExtra("Logistics");
        // Without a "Logistics" extra, the number row is hidden rather than left empty.
        if (logistics == null) {
            orderNum.setVisibility(View.GONE);
        } else {
            orderNum.setText(getString(R.string.logNumber_) + logistics);
        }
        WebView web = (WebView) findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra(WebActivity.EXTRA_URL));
    }
}
