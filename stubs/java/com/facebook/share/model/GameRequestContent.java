/*
 * Stand-in for the Facebook SDK: a game request.
 */
package com.facebook.share.model;

import android.os.Bundle;

public final class GameRequestContent extends ShareModel {
    private GameRequestContent(Bundle parameters) {
        super(parameters);
    }

    public enum ActionType {
        SEND,
        ASKFOR
    }

    public static final class Builder {
        private final Bundle parameters = new Bundle();

        public Builder setMessage(String message) {
            parameters.putString("message", message);
            return this;
        }

        public Builder setTo(String to) {
            parameters.putString("to", to);
            return this;
        }

        /**
         * A null action type throws NullPointerException in this stub, where the SDK's builder
         * simply stores it.
         */
        public Builder setActionType(ActionType actionType) {
            parameters.putString("action_type", actionType.name());
            return this;
        }

        public Builder setObjectId(String objectId) {
            parameters.putString("object_id", objectId);
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(parameters);
        }
    }
}
