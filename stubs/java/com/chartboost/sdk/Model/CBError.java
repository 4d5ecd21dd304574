/*
 * Stand-in for the Chartboost SDK, which this build cannot fetch: why an impression failed.
 */
package com.chartboost.sdk.Model;

public final class CBError {
    private CBError() { }

    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
