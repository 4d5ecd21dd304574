/*
 * Stand-in for the Facebook Audience Network SDK, which this build cannot fetch: an ad, as the
 * listener callbacks name it.
 */
package com.facebook.ads;

public interface Ad {
}
