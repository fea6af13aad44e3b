/*
 * Implements AdProvider on the Google Mobile Ads SDK. A banner is created for each showBanner call
 * and stays hidden until it loads. loadInterstitial creates a fresh interstitial each time and can
 * show it from its load callback. showInterstitial only shows one that has finished loading. Each
 * request marks the configured device ID as a test device.
 */
package com.norledor.base.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobProvider extends AdProvider {
    private Activity activity;
    private InterstitialAd interstitialAd;
    private AdView adView;

    public AdMobProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * Nothing is set up ahead of time here. All SDK objects are created when a banner or
     * interstitial is requested.
     */
    @Override
    public void init() {

    }

    @Override
    public void showBanner(final ViewGroup container) {
        // Each call adds another AdView to the container and replaces the reference held in
        // adView.
        adView = new AdView(activity);

        // The container is hidden before the request, so no empty space shows while the ad loads
        // or if it fails.
        container.setVisibility(View.GONE);
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // SMART_BANNER lets the SDK pick the height. The width fills the container through
        // MATCH_PARENT.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getBannerId());

        // onAdLoaded() shows the view and the container. The failure callback hides both
        // again.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getDeviceId()).build();
        adView.loadAd(adRequest);
    }

    @Override
    public void loadInterstitial(final boolean showOnLoad) {
        // Replaces any earlier interstitial. Only the newest one can be shown by showInterstitial.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(getInterstitialId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (showOnLoad) {
                    // The load callback calls showInterstitial, which re-checks that the ad is
                    // loaded before showing it.
                    showInterstitial();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getDeviceId()).build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void showInterstitial() {
        // Does nothing when no interstitial was created or the isLoaded() check fails.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
