/*
 * Base class for the three ad networks. It holds the banner, interstitial and device IDs that
 * AdManager sets before it calls init(). Subclasses read these values back through the getters
 * when they build their SDK requests.
 */
package com.norledor.base.ads;

import android.view.ViewGroup;

public abstract class AdProvider {
    private String bannerId;
    private String interstitialId;
    private String deviceId;

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public void setInterstitialId(String interstitialId) {
        this.interstitialId = interstitialId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The container receives the network's banner view. Subclasses differ in whether they hide the
     * container until the ad loads.
     */
    public abstract void showBanner(ViewGroup container);

    public abstract void loadInterstitial(boolean showAfterLoad);

    public abstract void showInterstitial();

    public abstract void init();
}
