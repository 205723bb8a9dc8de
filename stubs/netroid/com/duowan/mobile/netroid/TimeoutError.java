// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid;

/** The socket timed out while connecting or reading. */
public class TimeoutError extends NetroidError {
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
