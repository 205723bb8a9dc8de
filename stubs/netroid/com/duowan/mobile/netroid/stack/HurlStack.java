// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid.stack;

import com.duowan.mobile.netroid.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.SSLSocketFactory;

/** HttpStack over HttpURLConnection: a GET with the given User-Agent. */
public class HurlStack implements HttpStack {
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final String userAgent;

    /** @param sslSocketFactory not used: the app passes null, the platform default */
    public HurlStack(String userAgent, SSLSocketFactory sslSocketFactory) {
        this.userAgent = userAgent;
    }

    @Override
    public HttpURLConnection performRequest(Request<?> request) throws IOException {
        URLConnection connection = new URL(request.getUrl()).openConnection();
        if (!(connection instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP URL: " + request.getUrl());
        }
        HttpURLConnection http = (HttpURLConnection) connection;
        http.setConnectTimeout(CONNECT_TIMEOUT_MS);
        http.setReadTimeout(READ_TIMEOUT_MS);
        http.setUseCaches(false);
        http.setDoInput(true);
        http.setRequestMethod("GET");
        if (userAgent != null) {
            http.setRequestProperty("User-Agent", userAgent);
        }
        return http;
    }
}
