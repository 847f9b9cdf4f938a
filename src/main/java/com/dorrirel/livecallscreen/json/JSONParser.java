/*
 * Builds a URL by appending the URL-encoded name=value pairs as a query string, opens an
 * HttpURLConnection with the given method, reads the whole response into memory and parses it as
 * one JSON object. Any failure, from encoding through connecting to parsing, is logged and turned
 * into a null result.
 */
package com.dorrirel.livecallscreen.json;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class JSONParser {

    /**
     * Sends params form-encoded in the query (the app asks with "GET") and returns the server's
     * answer as a JSON object, or null when the request or the parsing fails. Must not run on the
     * main thread.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            if (query.length() > 0) {
                // Uses & when the URL already has a query, e.g. "a.php?x=1" with pair y=2 gives
                // "a.php?x=1&y=2"; with no params the URL is left untouched.
                url += (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(method);
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                return new JSONObject(body.toString("UTF-8"));
            } finally {
                // Runs on success and on every exception, so the connection is released before the
                // catch returns null.
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("JSONParser", "" + e);
            return null;
        }
    }
}
