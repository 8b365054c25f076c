/*
 * Blocking HTTP helper that downloads a URL fully into memory and returns it as a string.
 */
package com.galnodex.android.quake.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkUtils {

    /**
     * The whole response body as UTF-8 text. An HTTP error status throws an IOException.
     */
    public static String readUrl(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 15 second limits on connecting and on each read wait, so a stalled server throws
        // SocketTimeoutException instead of hanging.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes have arrived keeps a multibyte character split across
            // buffers intact.
            return out.toString("UTF-8");
        } finally {
            // Runs even when reading throws; try-with-resources has already closed the stream by
            // then.
            connection.disconnect();
        }
    }
}
