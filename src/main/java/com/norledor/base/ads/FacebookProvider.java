package com.norledor.base.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.norledor.base.util.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.d_2;

public class FacebookProvider extends AdProvider {
    private Activity activity;
    private InterstitialAd interstitialAd;
    private AdView adView;

    public FacebookProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init() {
        // Passes the device ID to d_2 before any ad is requested.
        d_2.a(getDeviceId());
    }

    @Override
    public void showBanner(ViewGroup container) {
        // The banner is added and requested at once. The container's visibility is left unchanged.
        adView = new AdView(activity, getBannerId(), AdSize.c);
        container.addView(adView);
        adView.a();
    }

    @Override
    public void loadInterstitial(final boolean showOnLoad) {
        // Every call replaces any earlier interstitial with a new one.
        interstitialAd = new InterstitialAd(activity, getInterstitialId());

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void a(Ad ad) {

            }

            @Override
            public void b(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Errors are only logged, so the caller gets no signal that loading failed.
                Logger.error("onError " + error.b());
            }

            @Override
            public void c(Ad ad) {
                Logger.error("onAdLoaded");
                if (showOnLoad) showInterstitial();
            }

            @Override
            public void d(Ad ad) {

            }
        });

        interstitialAd.a();
    }

    @Override
    public void showInterstitial() {
        // Nothing is shown unless an interstitial exists and its b() check passes.
        if (interstitialAd != null && interstitialAd.b()) {
            interstitialAd.c();
        }
    }
}
