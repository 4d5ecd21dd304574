/*
 * Stand-in for the Facebook SDK: an app invite.
 */
package com.facebook.share.model;

import android.os.Bundle;

public final class AppInviteContent extends ShareModel {
    private AppInviteContent(Bundle parameters) {
        super(parameters);
    }

    public static final class Builder {
        private final Bundle parameters = new Bundle();

        public Builder setApplinkUrl(String applinkUrl) {
            parameters.putString("app_link_url", applinkUrl);
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            parameters.putString("preview_image_url", previewImageUrl);
            return this;
        }

        /**
         * The content shares this builder's Bundle, so later setter calls change it too, while the
         * SDK's content keeps the values it was built with.
         */
        public AppInviteContent build() {
            return new AppInviteContent(parameters);
        }
    }
}
