/*
 * Stand-in for the Facebook SDK: what a dialog shows, kept as the parameters it is started with.
 */
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareModel {
    private final Bundle parameters;

    ShareModel(Bundle parameters) {
        this.parameters = parameters;
    }

    public Bundle getParameters() {
        return parameters;
    }
}
