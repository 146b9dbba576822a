package com.up.ads.base.net.http;

import com.up.ads.constants.Encoding;
import com.up.ads.core.config.SdkConfig;
import com.up.ads.core.util.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts an upload body to the report server.
 */
public class HttpPoster {

    /**
     * POSTs the body to the server's "report"; true on a 2xx answer, false on any failure.
     */
    public static boolean post(String body) {
        HttpURLConnection connection = null;
        try {
            // The server url resource must end in a slash, because "report" is appended directly.
            connection = (HttpURLConnection) new URL(SdkConfig.getInstance().getServerUrl() + "report").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // The declared charset matches the bytes written below.
            connection.setRequestProperty("Content-Type", "text/plain; charset=" + Encoding.CHARSET);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(Encoding.CHARSET));
            out.close();
            int code = connection.getResponseCode();
            // Any code outside 2xx, a redirect included, returns false.
            return code >= 200 && code < 300;
        } catch (Throwable e) {
            Logger.error("HttpPoster post: " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
