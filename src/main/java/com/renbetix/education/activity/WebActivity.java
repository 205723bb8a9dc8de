/*
 * Shows a web page in a WebView whose address, title and mode come from the launching Intent, and
 * adds a share action for two particular titles. onCreate chooses the address: a fixed agreement
 * page when the "agreement" extra is 1, otherwise EXTRA_URL. It then decides whether the Intent
 * title or the page's own title is shown. For the coupon-preview title it appends card details
 * from extras to the address before loading; for the invite title, loading waits for a "getcoupon"
 * reply handled in onResponse, which builds both the page and share addresses. The share menu item
 * either opens the invite share sheet or posts "saveShare2", whose code-"102" reply opens a second
 * share sheet.
 */
package com.renbetix.education.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的webview展示页面，app中凡涉及到显示包含链接的页面效果都可以用这个来实现
 */
public class WebActivity extends BaseActivity {
    WebView web;
    String url;
    // 页面要展示的title
    public final static String EXTRA_TITLE = "extra_title";
    public final static String EXTRA_URL = "extra_url";
    /**
     * Intent key for an int; when its value is 1 the activity title follows the loaded page's own
     * title instead of EXTRA_TITLE.
     */
    public final static String FLAG ="flag";
    /**
     * Holds the Intent title, or the fixed agreement title; onCreate, onPrepareOptionsMenu and
     * onOptionsItemSelected all branch on its trimmed text.
     */
    String title = null;
    int flag = 0;
    /**
     * Read from the "agreement" int extra; the value 1 replaces the passed address with the fixed
     * agreement page.
     */
    int agreementFlag =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);
        web = (WebView) findViewById(R.id.web);
        // JavaScript is enabled before any loadUrl call, so the first page already runs its
        // scripts.
        web.getSettings().setJavaScriptEnabled(true);

        title = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);
        flag =getIntent().getIntExtra(FLAG, 0);
        agreementFlag = getIntent().getIntExtra("agreement", 0);

        if(agreementFlag==1){
            url = "http://www.sharing-app.example/protocol.html";
            web.loadUrl(url);
            // Returning true after view.loadUrl keeps every followed link inside this WebView
            // rather than handing it to another app; the same client is installed on each loading
            // path below.
            web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            title = "转乐赚用户协议";
            // This chrome client replaces the activity title with the page's title once it
            // arrives, so the fixed title set just above shows only until then.
            WebChromeClient wvcc = new WebChromeClient(){
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    /**
                     * 设置加载web网页的标题为Activity的标题
                     */
                    Log.d("ANDROID_LAB", "TITLE=" + title);
                    WebActivity.this.setTitle(title);
                }
            };
            web.setWebChromeClient(wvcc);
        }
        // A flag of 1 defers the title to the page; any other value shows the Intent title
        // immediately, even when it is null.
        if (flag==1) {
            WebChromeClient wvcc = new WebChromeClient(){

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    /**
                     * 设置加载web网页的标题为Activity的标题
                     */
                    Log.d("ANDROID_LAB", "TITLE=" + title);
                    WebActivity.this.setTitle(title);
                }
            };
            web.setWebChromeClient(wvcc);
        }else{
            // 设置自定义传入的标题
            setTitle(title);
        }
        // The invite title defers loading until the getcoupon reply, and the coupon-preview title
        // builds a new address first; any other title, or a null one, loads url as passed.
        if (title != null) {
            if (title.toString().trim().equals("邀请好友")) {
                // The page is not loaded here; onResponse loads it once the reply supplies the
                // coupon value.
                getEnvelopValue();
            } else if (title.toString().trim().equals("卡券预览")) {
                card_name = getIntent().getStringExtra("card_name");
                card_value = getIntent().getStringExtra("card_value");
                // Short values are padded: "5" becomes "5.00" and "10" becomes "10.0"; values of
                // three or more characters are kept as they are.
                if (card_value.length() == 1) {
                    card_value = new DecimalFormat("#0.00").format(Double.valueOf(card_value));
                } else if (card_value.length() == 2) {
                    card_value = new DecimalFormat("#0.0").format(Double.valueOf(card_value));
                }
                card_date = getIntent().getStringExtra("card_date");
                extraInfo = getIntent().getStringExtra("extrainfo");
                currenttime = getIntent().getLongExtra("currenttime", 0);
                // Converts days to milliseconds; the 24L literal makes the product long, so 30
                // days gives 2,592,000,000 ms, more than int arithmetic can hold.
                dateCount = Integer.valueOf(card_date) * 24L * 3600 * 1000;
                // For example, with card_date "7" the end time lies 604,800,000 ms after
                // currenttime, so the end date printed below is 7 days after the start date.
                endTime = currenttime + dateCount;
                Log.e("card_date----", Integer.valueOf(card_date) + "   " + endTime + "    " + currenttime);
                shopName = AppDelegate.getInstance().getLoginInfo().getShopName();
                Log.e("-------", card_name + "   " + card_value + "   " + extraInfo + "    " + currenttime + "     " + endTime);
                // Segments are appended with no leading separator, so EXTRA_URL must already end
                // where "type/1/..." can follow; the card values are inserted as they are.
                url += "type/1/card_name/" + card_name + "/card_value/" + card_value + "/card_start_time/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(currenttime))
                        + "/card_end_time/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(endTime)) + "/card_text/" + extraInfo +
                        "/shop_name/" + shopName;
                Log.e("链接----", url);
                web.loadUrl(url);
                web.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
            } else {
                web.loadUrl(url);
                web.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
            }
        } else {
            web.loadUrl(url);
            web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The share item is shown only for the two titles: labelled "分享" for the invite page and
        // "保存并分享" for the coupon preview; it is hidden otherwise, including when the title is
        // null.
        if (title != null) {
            if (title.toString().trim().equals("邀请好友")) {
                menu.findItem(R.id.share).setTitle("分享").setVisible(true);
            } else if (title.toString().trim().equals("卡券预览")) {
                menu.findItem(R.id.share).setTitle("保存并分享").setVisible(true);
            } else {
                menu.findItem(R.id.share).setVisible(false);
            }
        } else {
            menu.findItem(R.id.share).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This local value is the method's result; true marks the share item as handled here.
        boolean flag = true;
        if(id ==R.id.share) {
            if (title.toString().trim().equals("邀请好友")) {
                showShare();
            } else if (title.toString().trim().equals("卡券预览")) {
                // Sends the card fields captured in onCreate; card_date is the raw day count, not
                // the computed end date.
                RequestParams params = new RequestParams();
                params.put("card_name", card_name);
                params.put("card_value", card_value);
                params.put("card_date", card_date);
                params.put("card_text", extraInfo);
                post("saveShare2", params);
            }
        }else{
            flag =super.onOptionsItemSelected(item);
        }
        return flag;

    }

    /**
     * Share sheet for a saved coupon; the address built in onResponse's code-"102" branch serves
     * as title link, content link and site link alike.
     */
    private void showShare2(String shareUrl){
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(getString(R.string.app_name));
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText("转乐赚邀您领取卡券：在线支付订单，可使用卡券抵付现金哟！");
        // imageUrl是图片的网络路径
        oks.setImageUrl("http://www.sharing-app.example/Public/Home/images/share_image.png");
        oks.setUrl(shareUrl);

        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareUrl);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Invite share sheet; it reads the shareUrl field, which is assigned only in onResponse's
     * code-"100" branch, so the invite code and coupon value reach the shared link only after that
     * reply.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(getString(R.string.app_name));
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText("新用户注册福利，百元红包免费领！\n" +
                "立即注册成为转乐赚新用户，输入邀请码即可领红包，快告诉你身边的TA\n");
        // imageUrl是图片的网络路径
        oks.setImageUrl("http://www.sharing-app.example/Public/Home/images/share_image.png");
        oks.setUrl(shareUrl);

        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareUrl);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * These card fields are filled only on the coupon-preview path in onCreate and are read again
     * when "saveShare2" is posted.
     */
    String card_name, card_value, card_date, extraInfo, shopName;
    long currenttime;
    long endTime;
    long dateCount;
    /**
     * Posts "getcoupon" with no parameters; the value in its reply drives both the page address
     * and shareUrl.
     */
    public void getEnvelopValue() {
        RequestParams params = new RequestParams();
        post("getcoupon", params);
    }

    String value, shareUrl;

    @Override
    protected void onResponse(JSONObject object) throws JSONException, PackageManager.NameNotFoundException {
        super.onResponse(object);

        // Branches only on the reply's code, not on which request was sent: "100" is handled as
        // the getcoupon reply and "102" as the saveShare2 reply, while other codes change nothing
        // here.
        if (object.optString("code").equals("100")) {
            JSONObject data = object.getJSONObject("data");
            value = data.getString("value");
            // For example, value "50" and invite code "AB12" append "invite_code/AB12/value/50.00"
            // to url.
            url += "invite_code/" + AppDelegate.getInstance().getLoginInfo().getInviteCode() +
                    "/value/" + new DecimalFormat("#0.00").format(Double.valueOf(value));
            Log.e("onResponse--", url);
            shareUrl = "http://www.sharing-app.example/index.php?s=/Home/wap/downcoupon/invite_code/"+ AppDelegate.getInstance().getLoginInfo().getInviteCode() +
                    "/value/" + new DecimalFormat("#0.00").format(Double.valueOf(value));
            web.loadUrl(url);
            web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }else if (object.optString("code").equals("102")){
            // Here msg carries an int; getInt throws JSONException if it cannot be read as a
            // number.
            int data = object.getInt("msg");
            // Rebuilt from the original EXTRA_URL rather than from url, so segments appended
            // earlier are not carried into the share link; the loaded page is left unchanged.
            url = getIntent().getStringExtra(EXTRA_URL)+"id/"+data+"/uid/" +AppDelegate.getInstance().getLoginInfo().getId()
                    + "/invite_code/" + AppDelegate.getInstance().getLoginInfo().getInviteCode();
            showShare2(url);
        }
    }
}
