// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.cache.DiskCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs added requests on a fixed pool of worker threads (once started) and delivers
 * every listener callback on the main thread.
 */
public class RequestQueue {
    private final Network network;
    private final int threadPoolSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> current = new HashSet<Request<?>>();
    private final List<Request<?>> waiting = new ArrayList<Request<?>>();
    private ExecutorService executor;

    /** @param diskCache not used: this stand-in does not cache responses on disk */
    public RequestQueue(Network network, int threadPoolSize, DiskCache diskCache) {
        this.network = network;
        this.threadPoolSize = threadPoolSize;
    }

    public synchronized void start() {
        if (executor != null) {
            return;
        }
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "netroid-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        for (Request<?> request : waiting) {
            submit(request);
        }
        waiting.clear();
    }

    /**
     * Cancels every request added so far and stops the workers. Requests already running
     * still report onCancel and onFinish; those not yet started report nothing.
     */
    public synchronized void stop() {
        for (Request<?> request : current) {
            request.cancel();
        }
        current.clear();
        waiting.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public <T> Request<T> add(Request<T> request) {
        request.queue = this;
        synchronized (this) {
            current.add(request);
            if (executor != null) {
                submit(request);
            } else {
                waiting.add(request);
            }
        }
        return request;
    }

    public synchronized void cancelAll(Object tag) {
        if (tag == null) {
            return;
        }
        for (Request<?> request : current) {
            if (tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    private <T> void submit(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    private <T> void perform(final Request<T> request) {
        T result = null;
        NetroidError error = null;
        if (!request.isCanceled()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Listener<T> listener = request.getListener();
                    if (listener != null && !request.isCanceled()) {
                        listener.onPreExecute();
                        listener.onNetworking();
                    }
                }
            });
            try {
                result = network.performRequest(request);
            } catch (NetroidError e) {
                error = e;
            } catch (RuntimeException e) {
                error = new NetroidError(e);
            }
        }
        final T finalResult = result;
        final NetroidError finalError = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Listener<T> listener = request.getListener();
                    if (listener != null) {
                        if (request.isCanceled()) {
                            listener.onCancel();
                        } else if (finalError != null) {
                            listener.onError(finalError);
                        } else {
                            listener.onSuccess(finalResult);
                        }
                        listener.onFinish();
                    }
                } finally {
                    synchronized (RequestQueue.this) {
                        current.remove(request);
                    }
                    request.onRequestFinished();
                }
            }
        });
    }

    <T> void postProgress(final Request<T> request, final long fileSize, final long downloadedSize) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Listener<T> listener = request.getListener();
                if (listener != null && !request.isCanceled()) {
                    listener.onProgressChange(fileSize, downloadedSize);
                }
            }
        });
    }
}
