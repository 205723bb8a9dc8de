// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid.toolbox;

import com.duowan.mobile.netroid.AuthFailureError;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Network;
import com.duowan.mobile.netroid.NetworkError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.ServerError;
import com.duowan.mobile.netroid.TimeoutError;
import com.duowan.mobile.netroid.stack.HttpStack;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

/**
 * Network over an HttpStack: checks the status code, hands the body of a 2xx response to
 * the request, and maps failures to NetroidError subclasses.
 */
public class BasicNetwork implements Network {
    private final HttpStack httpStack;
    private final String defaultCharset;

    /** @param defaultCharset charset passed to requests when the response names none */
    public BasicNetwork(HttpStack httpStack, String defaultCharset) {
        this.httpStack = httpStack;
        this.defaultCharset = defaultCharset;
    }

    @Override
    public <T> T performRequest(Request<T> request) throws NetroidError {
        HttpURLConnection connection = null;
        try {
            connection = httpStack.performRequest(request);
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AuthFailureError("HTTP " + status + " for " + request.getUrl());
            }
            if (status < 200 || status > 299) {
                throw new ServerError("HTTP " + status + " for " + request.getUrl());
            }
            InputStream body = connection.getInputStream();
            try {
                return request.parseResponse(body, contentLength(connection), charset(connection));
            } finally {
                body.close();
            }
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static long contentLength(HttpURLConnection connection) {
        String value = connection.getHeaderField("Content-Length");
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
                // fall through: unknown length
            }
        }
        return -1;
    }

    private String charset(HttpURLConnection connection) {
        String contentType = connection.getContentType();
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return defaultCharset;
    }
}
