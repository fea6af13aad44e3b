/*
 * Implements AdProvider with the Facebook Audience Network SDK. init() registers the device ID as
 * a test device. showBanner adds a fixed 50 dp banner and loads it without waiting.
 * loadInterstitial creates a new interstitial each time; its listener only logs, and it shows the
 * ad on load when asked to.
 */
package com.norledor.base.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.norledor.base.util.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookProvider extends AdProvider {
    private Activity activity;
    private InterstitialAd interstitialAd;
    private AdView adView;

    public FacebookProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init() {
        // Passes the device ID to AdSettings before any ad is requested.
        AdSettings.addTestDevice(getDeviceId());
    }

    @Override
    public void showBanner(ViewGroup container) {
        // BANNER_HEIGHT_50 fixes the height. The banner is added without layout params and without
        // a listener, so the container stays visible even if loading fails.
        adView = new AdView(activity, getBannerId(), AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.loadAd();
    }

    @Override
    public void loadInterstitial(final boolean showOnLoad) {
        // Each call replaces the previous interstitial. Only the newest one can be shown.
        interstitialAd = new InterstitialAd(activity, getInterstitialId());

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                Logger.error("onError " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.error("onAdLoaded");
                // showInterstitial repeats the loaded check, so this call does nothing if the ad
                // has already been cleared.
                if (showOnLoad) showInterstitial();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }

    @Override
    public void showInterstitial() {
        // Nothing is shown unless an interstitial exists and its isAdLoaded() check passes.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
