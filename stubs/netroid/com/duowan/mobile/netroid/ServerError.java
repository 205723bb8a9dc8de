// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid;

/** The server answered with an error status (other than 401/403). */
public class ServerError extends NetroidError {
    public ServerError(String message) {
        super(message);
    }
}
