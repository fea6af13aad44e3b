/*
 * Returns a lower-case two-letter country code for the device, or an empty string when none can be
 * found.
 */
package com.norledor.base.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryUtils {
    public static String getCountryCode(Context context) {
        String countryCode = "";
        try {
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM country is tried first. It is accepted only if it has exactly two
            // characters, and it is lower-cased with Locale.US so the result does not depend on
            // the device locale.
            String countryCodeCheck = telManager.getSimCountryIso();
            if (countryCodeCheck != null && countryCodeCheck.length() == 2) {
                countryCode = countryCodeCheck.toLowerCase(Locale.US);
            } else if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                return "";
            } else {
                countryCodeCheck = telManager.getNetworkCountryIso();
                if (countryCodeCheck != null && countryCodeCheck.length() == 2) {
                    countryCode = countryCodeCheck.toLowerCase(Locale.US);
                }
            }
            return countryCode;
        } catch (Exception e) {
            return "";
        }
    }
}
