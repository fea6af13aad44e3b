/*
 * Downloads the body of a URL as a single string, or returns null when any step throws.
 */
package com.norledor.base.net;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class UrlFetcher {
    public static String fetchText(String url) {
        String results = null;

        BufferedReader reader = null;
        try {
            URL mUrl = new URL(url);
            URLConnection connection = mUrl.openConnection();

            InputStream in = new BufferedInputStream(connection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer buffer = new StringBuffer("");
            String line = "";
            // readLine strips line terminators and append adds none back. For example, a body
            // "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            reader.close();
            return buffer.toString();

        } catch (Exception ex) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return results;
    }
}
