// Stand-in for the StartApp SDK, which is not served. Holds only what StartAppProvider calls.
package com.startapp.android.publish;

import android.content.Context;

/**
 * Loading makes the ad ready at once, with no network; showing displays nothing.
 */
public class StartAppAd extends Ad {
    private boolean ready;

    public StartAppAd(Context context) {
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        ready = true;
    }

    public void loadAd(AdEventListener listener) {
        loadAd();
        listener.onReceiveAd(this);
    }

    public void showAd() {
    }
}
