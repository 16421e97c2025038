/*
 * Performs a GET and returns the full body, or null for any non-200 status or exception. For HTTPS
 * it first installs a socket factory taken from a TrustAllSocketFactory, which is built over a
 * freshly loaded, empty key store.
 */
package com.talverio.frontiersurgery.ssl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;

/**
 * 简单的 GET 请求
 */
public class HttpUtil {

    /** 返回响应内容, 失败时返回 null */
    public static byte[] get(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn instanceof HttpsURLConnection) {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // A KeyStore must be loaded before use; a null stream and password give an empty
                // one.
                trustStore.load(null, null);
                TrustAllSocketFactory factory = new TrustAllSocketFactory(trustStore);
                ((HttpsURLConnection) conn).setSSLSocketFactory(factory.sslContext.getSocketFactory());
            }
            // getResponseCode sends the request; any other status, even another 2xx such as 204,
            // gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            conn.disconnect();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
