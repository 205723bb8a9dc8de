// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid.stack;

import com.duowan.mobile.netroid.Request;

import java.io.IOException;
import java.net.HttpURLConnection;

/** Opens the HTTP connection for a request; the caller reads and disconnects it. */
public interface HttpStack {
    HttpURLConnection performRequest(Request<?> request) throws IOException;
}
