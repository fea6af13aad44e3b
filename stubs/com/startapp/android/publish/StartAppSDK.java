// Stand-in for the StartApp SDK, which is not served. Holds only what StartAppProvider calls.
package com.startapp.android.publish;

import android.content.Context;

/**
 * Nothing is set up and nothing is kept: no ad is ever fetched.
 */
public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
