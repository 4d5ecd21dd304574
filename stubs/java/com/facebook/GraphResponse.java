/*
 * Stand-in for the Facebook SDK: a finished Graph request, with its error or null.
 */
package com.facebook;

public final class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
