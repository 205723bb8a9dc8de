// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid;

/** The server answered 401 or 403. */
public class AuthFailureError extends NetroidError {
    public AuthFailureError(String message) {
        super(message);
    }
}
