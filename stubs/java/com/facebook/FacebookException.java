// Stand-in for the Facebook SDK (not rebuilt here): the exception its callbacks report.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
