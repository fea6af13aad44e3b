// Stand-in for the StartApp SDK, which is not served. Holds only what StartAppProvider calls.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.widget.TextView;

/**
 * A plain text view showing the word "Ad" where the banner would be.
 */
public class Banner extends TextView {
    public Banner(Context context) {
        super(context);
        setText("Ad");
    }
}
