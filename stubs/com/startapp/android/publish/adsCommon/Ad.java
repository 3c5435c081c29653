// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): an ad with no error.
package com.startapp.android.publish.adsCommon;

public class Ad {

    /**
     * Always null here, unlike the real SDK after a failed load.
     */
    public String getErrorMessage() {
        return null;
    }
}
