// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid;

import java.io.IOException;
import java.io.InputStream;

/**
 * One HTTP GET. Subclasses turn the response body into a result on a worker thread;
 * the RequestQueue delivers the result to the listener on the main thread.
 */
public abstract class Request<T> {
    private final String url;
    private final Listener<T> listener;
    private volatile boolean canceled;
    private Object tag;
    volatile RequestQueue queue;

    protected Request(String url, Listener<T> listener) {
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public Listener<T> getListener() {
        return listener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** Stops delivery of the result; the listener gets onCancel and onFinish instead. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Reads the body of a successful response (worker thread).
     *
     * @param contentLength the Content-Length, or -1 when the server did not send one
     * @param charset the response charset, or the network's default
     */
    public abstract T parseResponse(InputStream body, long contentLength, String charset)
            throws IOException, NetroidError;

    /** Posts onProgressChange to the main thread; for use from parseResponse. */
    protected final void postProgress(long fileSize, long downloadedSize) {
        RequestQueue q = queue;
        if (q != null) {
            q.postProgress(this, fileSize, downloadedSize);
        }
    }

    /** Called on the main thread after the last listener callback of this request. */
    protected void onRequestFinished() {
    }
}
