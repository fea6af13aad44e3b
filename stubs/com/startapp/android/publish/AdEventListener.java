// Stand-in for the StartApp SDK, which is not served. Holds only what StartAppProvider calls.
package com.startapp.android.publish;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
