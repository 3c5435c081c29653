// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): no network. A load answers
// later on the main looper with a received ad; a show only logs.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        FULLPAGE
    }

    public StartAppAd(Context context) {
    }

    /**
     * Never calls onFailedToReceiveAd, which the real SDK calls when a load fails.
     */
    public void loadAd(AdMode mode, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveAd(StartAppAd.this);
            }
        });
    }

    public void showAd() {
        Log.i("StartApp", "interstitial shows");
    }

    public void onBackPressed() {
        Log.i("StartApp", "onBackPressed");
    }
}
