/*
 * Keeps one full-page ad from the StartApp SDK ready for the whole process and shows it on
 * request. getInstance creates the single instance, and init must run before any show or
 * back-press call because it creates the StartAppAd and starts the first load. The load flag is
 * set by the load callback and cleared by each show, and each show starts loading the next ad. A
 * show call made while no ad is ready does nothing.
 */
package com.tl.mods.mcpe.yanderemod;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class AdsUtilities {

    private Context context;
    private StartAppAd startAppAd;
    /**
     * Set only by the successful-load callback and cleared by each show, so it is true only while
     * an unseen ad is ready.
     */
    private boolean load;

    public boolean isLoad() {
        Log.e("tr","isLoad " + load);
        return load;
    }

    public void setLoad(boolean load) {
        Log.e("tr","setLoad " + load);
        this.load = load;
    }

    /**
     * On failure the error message is logged and the flag is left as it was.
     */
    private void load() {
        startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                setLoad(true);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                Log.e("MainActivity", "Failed to load rewarded video with reason: " + ad.getErrorMessage());
            }
        });

    }

    /**
     * The single instance keeps the Context passed by the first getInstance call.
     */
    static private AdsUtilities mAdsUtilities = null;

    private AdsUtilities(Context context) {
        this.context = context;
    }

    public void init() {
        startAppAd = new StartAppAd(context);
        load();
    }

    public void onBackPressed() {
        startAppAd.onBackPressed();
    }

    /**
     * Lazy creation: the first caller's context is kept, and later context arguments are ignored.
     */
    static public AdsUtilities getInstance(Context context) {
        if (mAdsUtilities == null) {
            mAdsUtilities = new AdsUtilities(context);
        }
        return mAdsUtilities;
    }

    public boolean showInterstitial() {
        // The flag is cleared before showing, so a second call made before the next load finishes
        // does nothing. The next load then starts at once. The method returns false in every case.
        if (isLoad()) {
            setLoad(false);
            startAppAd.showAd();
            load();
        }
        return false;
    }

    public boolean showInterstitialDelay() {
        Log.e("tr","show delay");
        // The Handler binds to the calling thread's Looper, so the call must come from a thread
        // that has one. The flag is checked when the delayed run happens, 1000 ms later, not at
        // call time.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoad()) {
                    setLoad(false);
                    startAppAd.showAd();
                    load();
                }
            }
        }, 1000);
        return false;
    }


}
