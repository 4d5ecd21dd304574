/*
 * Stand-in for the AdColony SDK: a zone's ad became available or was used up.
 */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
