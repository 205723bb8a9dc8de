// Stand-in for the OnekeyShare library (ShareSDK), which no registry serves: only the members this app calls.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Share dialog stand-in: show() hands title, text and url to Android's own share chooser
 * (ACTION_SEND, text/plain). Title URL, image URL, site and site URL are not used, as a
 * plain-text share has no place for them.
 */
public class OnekeyShare {
    private String title;
    private String text;
    private String url;

    /** The system chooser never does SSO authorization, so there is nothing to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        String body = text == null ? "" : text;
        if (!TextUtils.isEmpty(url)) {
            body = body.length() == 0 ? url : body + "\n" + url;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
