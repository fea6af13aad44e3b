// Stand-in for the StartApp SDK, which is not served. Holds only what StartAppProvider calls.
package com.startapp.android.publish;

/**
 * The ad handed to AdEventListener; StartAppAd extends it.
 */
public class Ad {
}
