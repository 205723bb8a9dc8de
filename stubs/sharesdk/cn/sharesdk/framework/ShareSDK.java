// Stand-in for the ShareSDK library, which no registry serves: only the members this app calls.
package cn.sharesdk.framework;

import android.content.Context;

/** Entry point of the share SDK; the stand-in only records the application context. */
public final class ShareSDK {
    private static Context context;

    private ShareSDK() {
    }

    public static void initSDK(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }
}
