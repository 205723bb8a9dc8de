// Stand-in for the ShareSDK library, which no registry serves: only the members this app calls.
package cn.sharesdk.framework;

import android.content.Context;

/** Entry point of the share SDK; the stand-in needs no set-up. */
public final class ShareSDK {

    private ShareSDK() {
    }

    /**
     * Empty here, unlike ShareSDK, which initializes itself.
     */
    public static void initSDK(Context ctx) {
    }
}
