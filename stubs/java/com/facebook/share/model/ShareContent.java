/*
 * Stand-in for the Facebook SDK: content for the share and message dialogs.
 */
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent extends ShareModel {
    ShareContent(Bundle parameters) {
        super(parameters);
    }
}
