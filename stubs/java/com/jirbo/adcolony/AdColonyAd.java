/*
 * Stand-in for the AdColony SDK: an ad's outcome once it was tried. An ad that was not shown had
 * no fill; nothing here cancels or skips one.
 */
package com.jirbo.adcolony;

public abstract class AdColonyAd {
    boolean shown;

    public boolean shown() {
        return shown;
    }

    public boolean noFill() {
        return !shown;
    }

    public boolean canceled() {
        return false;
    }

    public boolean skipped() {
        return false;
    }

    public boolean notShown() {
        return !shown;
    }
}
