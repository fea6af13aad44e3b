/*
 * Checks for network access and optionally tells the user by a toast when there is none.
 */
package com.norledor.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.norledor.base.R;

public class NetworkUtils {
    public static boolean isOnline(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

        // Returns true whenever the system reports an active network. Its connected state is not
        // checked.
        return netInfo != null;
    }

    /**
     * Shows the no_internet string as a short toast and returns false when there is no active
     * network.
     */
    public static boolean checkConnectionWithToast(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() == null) {
            Toast.makeText(ctx, ctx.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }
}
