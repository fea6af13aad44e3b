/*
 * Chooses one ad network at construction from the type stored in AdConfig, and forwards banner and
 * interstitial calls to the matching AdProvider. A builder collects the IDs of all three networks,
 * and only the chosen network's IDs are passed on. fetchConfigIfExpired refreshes the stored type
 * from a JSON URL at most once a day. Because the type is read only in the constructor, callers
 * should build the AdManager from the listener's onComplete so that a fresh choice takes effect.
 * Managers built earlier keep their provider.
 */
package com.norledor.base.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.norledor.base.net.UrlFetcher;
import com.norledor.base.util.Logger;

import org.json.JSONObject;

public class AdManager {

    public enum AdType {START_APP, ADMOB, FACEBOOK}

    public interface AdLoadListener {
        void onComplete();
    }

    private Activity activity;
    private AdProvider provider;

    private String startAppId;
    private String adMobBannerId;
    private String adMobInterstitialId;
    private String facebookBannerId;
    private String facebookInterstitialId;
    private String deviceId;

    /**
     * Any ID left unset stays null and is handed to the provider as null.
     */
    public static class AdManagerBuilder {
        private Activity activity;
        private String startAppId;
        private String adMobBannerId;
        private String adMobInterstitialId;
        private String facebookBannerId;
        private String facebookInterstitialId;
        private String deviceId;

        public AdManagerBuilder(Activity activity) {
            this.activity = activity;
        }

        public AdManagerBuilder withStartAppId(String id) {
            startAppId = id;
            return this;
        }

        public AdManagerBuilder withAdMobBannerId(String id) {
            adMobBannerId = id;
            return this;
        }

        public AdManagerBuilder withAdMobInterstitialId(String id) {
            adMobInterstitialId = id;
            return this;
        }

        public AdManagerBuilder withFacebookBannerId(String id) {
            facebookBannerId = id;
            return this;
        }

        public AdManagerBuilder withFacebookInterstitialId(String id) {
            facebookInterstitialId = id;
            return this;
        }

        public AdManagerBuilder withDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public AdManager build() {
            return new AdManager(this);
        }
    }

    private AdManager(AdManagerBuilder builder) {
        activity = builder.activity;
        startAppId = builder.startAppId;
        adMobBannerId = builder.adMobBannerId;
        adMobInterstitialId = builder.adMobInterstitialId;
        facebookBannerId = builder.facebookBannerId;
        facebookInterstitialId = builder.facebookInterstitialId;
        deviceId = builder.deviceId;

        // The provider is created and initialised here, so banner and interstitial calls work
        // right after build().
        selectProvider();
    }

    /**
     * Manage choose ad provider
     */
    private void selectProvider() {
        AdType adType = AdConfig.getInstance(activity).getAdType();
        setupProvider(activity, adType);
    }

    /**
     * StartApp has a single ID, so it is used for both the banner and the interstitial. The device
     * ID is set before init() because FacebookProvider reads it there.
     */
    private void setupProvider(Activity activity, AdType adType) {
        if (adType == AdType.START_APP) {
            provider = new StartAppProvider(activity);
            provider.setBannerId(startAppId);
            provider.setInterstitialId(startAppId);
        } else if (adType == AdType.ADMOB) {
            provider = new AdMobProvider(activity);
            provider.setBannerId(adMobBannerId);
            provider.setInterstitialId(adMobInterstitialId);
        } else if (adType == AdType.FACEBOOK) {
            provider = new FacebookProvider(activity);
            provider.setBannerId(facebookBannerId);
            provider.setInterstitialId(facebookInterstitialId);
        }

        if(provider != null){
            provider.setDeviceId(deviceId);
            provider.init();
        }
    }

    public void showBanner(ViewGroup container) {
        if (provider == null)
            throw new IllegalArgumentException("Please initAdManager before addBanner because AdManager need config Ads_ID before request Ads");

        provider.showBanner(container);
    }

    /**
     * showAfterLoad asks the provider to show the interstitial as soon as it has loaded.
     */
    public void loadInterstitial(boolean showAfterLoad) {
        if (provider == null)
            throw new IllegalArgumentException("Please initAdManager before loadFullScreenAds because AdManager need config Ads_ID before request Ads");

        provider.loadInterstitial(showAfterLoad);
    }

    public void showInterstitial() {
        provider.showInterstitial();
    }

    /*-----------------------------Config Ads Id ------------------------------------*/

    public static void fetchConfigIfExpired(final Activity activity, final String url,
                                            final AdLoadListener listener) {
        // Zero when nothing has been downloaded yet, so the first call always downloads.
        long timeStamp = AdConfig.getInstance(activity).getTimeStamp();
        //Download config if it is expire
        boolean isExpire = System.currentTimeMillis() - timeStamp > (24 * 60 * 60 * 1000);
        // The limit is 24*60*60*1000 = 86,400,000 ms. For example, a timestamp stored 25 hours ago
        // counts as expired, and one from 23 hours ago does not.
        if (isExpire) {
            downloadConfig(activity, url, listener);
        } else {
            // On this path the listener is called at once, on the caller's thread.
            listener.onComplete();
        }
    }

    /**
     * Runs the network fetch and the preference writes on a new thread, then calls the listener on
     * the UI thread whether or not the fetch succeeded.
     */
    private static void downloadConfig(final Activity activity, final String url, final AdLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // fetchText returns null on failure. Null or non-JSON text then throws inside
                    // this try, which skips the timestamp update, so the next call downloads
                    // again.
                    String data = UrlFetcher.fetchText(url);
                    Logger.error("Data: " + data);
                    JSONObject object = new JSONObject(data);
                    // The JSON is keyed by application package name, with the value being the
                    // AdType ordinal. If the key is absent, the stored type is kept but the
                    // timestamp is still refreshed.
                    if (object.has(activity.getPackageName())) {
                        int value = object.getInt(activity.getPackageName());
                        AdConfig.getInstance(activity).setAdType(value);
                    }
                    AdConfig.getInstance(activity).setTimeStamp(System.currentTimeMillis());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
            }
        }).start();
    }
}
