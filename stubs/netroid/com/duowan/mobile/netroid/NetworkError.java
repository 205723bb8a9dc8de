// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid;

/** The connection could not be made or broke off (an IOException other than a timeout). */
public class NetworkError extends NetroidError {
    public NetworkError(Throwable cause) {
        super(cause);
    }
}
