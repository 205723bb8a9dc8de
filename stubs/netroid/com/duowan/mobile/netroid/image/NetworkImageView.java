// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.toolbox.ImageLoader;

/** ImageView that shows the bitmap at a URL; results for a URL no longer set are ignored. */
public class NetworkImageView extends ImageView {
    private String url;

    public NetworkImageView(Context context) {
        super(context);
    }

    /** Loads url (full size) through loader; the view is blank while loading, on error, or for an empty url. */
    public void setImageUrl(final String url, ImageLoader loader) {
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onSuccess(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (!url.equals(NetworkImageView.this.url)) {
                    return;
                }
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                } else {
                    setImageDrawable(null);
                }
            }

            @Override
            public void onError(NetroidError error) {
                if (url.equals(NetworkImageView.this.url)) {
                    setImageDrawable(null);
                }
            }
        }, 0, 0);
    }
}
