// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid;

/** Performs one request on the calling (worker) thread and returns its parsed result. */
public interface Network {
    <T> T performRequest(Request<T> request) throws NetroidError;
}
