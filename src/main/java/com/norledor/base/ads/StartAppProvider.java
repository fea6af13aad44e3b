/*
 * Implements AdProvider with the StartApp SDK. init() must run first, since it starts the SDK with
 * the interstitial ID and creates the single StartAppAd that showInterstitial uses. Banners need
 * no ID and load on their own. The interstitial is loaded on demand and reloaded after each show,
 * so the next call can often show it at once.
 */
package com.norledor.base.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

public class StartAppProvider extends AdProvider {
    private Activity activity;

    private StartAppAd startAppAd;

    public StartAppProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init() {
        // AdManager passes the StartApp ID as both the banner and the interstitial ID, so this is
        // the app ID.
        StartAppSDK.init(activity, getInterstitialId(), false);
        startAppAd = new StartAppAd(activity);
    }

    @Override
    public void showBanner(ViewGroup container) {
        Banner startAppBanner = new Banner(activity);
        container.addView(startAppBanner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void loadInterstitial(boolean showOnLoad) {
        if(showOnLoad){
            showInterstitial();
        }
    }

    @Override
    public void showInterstitial() {
        if (!startAppAd.isReady()) { // Not ready yet: load it, then show it shortly after
            startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    // The ad is shown 500 ms after it arrives, on the looper of the thread running
                    // this callback. After it is shown, loadAd() fetches the next ad.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAppAd.showAd();
                            startAppAd.loadAd();
                        }
                    }, 500);
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {

                }
            });
        } else {
            startAppAd.showAd();
            // Preloads the next ad so the next call takes this ready branch.
            startAppAd.loadAd();
        }

    }
}
