// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid;

/** Base class of every failure a request reports through Listener.onError. */
public class NetroidError extends Exception {
    public NetroidError(String message) {
        super(message);
    }

    public NetroidError(Throwable cause) {
        super(cause);
    }
}
