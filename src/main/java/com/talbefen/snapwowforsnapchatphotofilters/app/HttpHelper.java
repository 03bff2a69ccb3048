/*
 * Fetches a URL with a GET and returns the response body as text. The body is buffered in memory
 * through ZipUtils.copyStream before it is decoded.
 */
package com.talbefen.snapwowforsnapchatphotofilters.app;

import com.talbefen.snapwowforsnapchatphotofilters.helpers.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpHelper {

    /**
     * Returns the body of a GET as UTF-8 text, or null on any failure, an error status included.
     * Headers may be null.
     */
    public static String get(String url, Map<String, String> headers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read timeouts are fifteen seconds each. A stalled server ends in a
            // timeout exception and a null result rather than a hang.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Opening the input stream sends the request. HttpURLConnection throws here for an
            // error status, which is how such a status becomes null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipUtils.copyStream(in, out);
            in.close();
            // The whole body is decoded at once, so a multibyte character split across reads still
            // decodes intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
