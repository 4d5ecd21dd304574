/*
 * Stand-in for the Facebook SDK: a link to share.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Bundle parameters) {
        super(parameters);
    }

    public static final class Builder {
        private final Bundle parameters = new Bundle();

        /**
         * A null Uri, here and in setImageUrl, is kept as the text "null", where the SDK's builder
         * keeps the Uri itself.
         */
        public Builder setContentUrl(Uri contentUrl) {
            parameters.putString("link", String.valueOf(contentUrl));
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            parameters.putString("title", contentTitle);
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            parameters.putString("picture", String.valueOf(imageUrl));
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            parameters.putString("description", contentDescription);
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(parameters);
        }
    }
}
