// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid;

/** Callbacks of one request; RequestQueue calls them all on the main thread. */
public interface Listener<T> {
    void onPreExecute();

    void onFinish();

    void onSuccess(T response);

    void onError(NetroidError error);

    void onCancel();

    void onNetworking();

    void onUsedCache();

    void onRetry();

    void onProgressChange(long fileSize, long downloadedSize);
}
