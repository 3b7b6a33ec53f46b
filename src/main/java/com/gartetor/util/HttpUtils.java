/*
 * Every request goes through execute. It builds a new DefaultHttpClient for each call, sets
 * timeouts and a fixed mobile user agent, and optionally attaches WebView cookies. It then buffers
 * the body before shutting the client down. The public get, post and postEntity forms differ only
 * in how they build the request. toString then decodes the buffered body, and getBytes returns it
 * raw. getContent turns IOExceptions into null. The remaining helpers build, split and read query
 * strings as UTF-8 and report connectivity.
 */
package com.gartetor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP requests and query strings. A request returns null unless the status is 200. With the
 * cookies flag set, the WebView cookies for the URL are sent and the returned ones are stored
 * back.
 */
public class HttpUtils {

    /**
     * Sent as the User-Agent on every request made through execute.
     */
    public static final String USER_AGENT =
            "Mozilla/5.0 (Linux; Android 4.0) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

    /**
     * In milliseconds, and applied to both the connect and the socket-read timeout. The read limit
     * is per wait for data, so a slow but steady reply can take longer than 20 s in total.
     */
    private static final int TIMEOUT = 20000;

    private static final String UTF_8 = "UTF-8";

    public static String get(String url) throws IOException {
        return get(url, false);
    }

    public static String get(String url, boolean cookies) throws IOException {
        // A non-200 status gives a null entity, and so a null string.
        return toString(execute(new HttpGet(url), cookies));
    }

    public static byte[] getBytes(String url, boolean cookies) throws IOException {
        HttpEntity entity = execute(new HttpGet(url), cookies);
        // Null on a non-200 status; otherwise the whole body as bytes, with no charset decoding.
        return entity == null ? null : EntityUtils.toByteArray(entity);
    }

    /** Like get(url), but null also when the request fails. */
    public static String getContent(String url) {
        return getContent(url, false);
    }

    public static String getContent(String url, boolean cookies) {
        try {
            // Only IOException is caught. A malformed URL makes HttpGet throw
            // IllegalArgumentException, which still reaches the caller.
            return get(url, cookies);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void sendRequest(String url) {
        // The body and any failure are both discarded. The call still blocks the calling thread
        // until the request ends.
        getContent(url);
    }

    public static String post(String url, List<NameValuePair> params) throws IOException {
        return post(url, params, false, false);
    }

    /** unEncodeUtf8 sends the form in HttpClient's default charset instead of UTF-8. */
    public static String post(String url, List<NameValuePair> params, boolean cookies,
            boolean unEncodeUtf8) throws IOException {
        HttpPost post = new HttpPost(url);
        // Both charset choices encode the pairs as an application/x-www-form-urlencoded body.
        post.setEntity(unEncodeUtf8 ? new UrlEncodedFormEntity(params)
                : new UrlEncodedFormEntity(params, UTF_8));
        return toString(execute(post, cookies));
    }

    public static String postEntity(String url, MultipartEntity entity) throws IOException {
        return postEntity(url, entity, false);
    }

    public static String postEntity(String url, MultipartEntity entity, boolean cookies)
            throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        return toString(execute(post, cookies));
    }

    private static HttpEntity execute(HttpUriRequest request, boolean cookies) throws IOException {
        // The original request URL is kept for both the cookie lookup and the cookie storage.
        String url = request.getURI().toString();
        // A fresh client per call means no connections are reused and no state is shared between
        // requests except CookieManager.
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        HttpProtocolParams.setUserAgent(params, USER_AGENT);
        try {
            if (cookies) {
                String cookie = CookieManager.getInstance().getCookie(url);
                // getCookie gives null when nothing is stored for the URL, and then no Cookie
                // header is sent.
                if (cookie != null) {
                    request.addHeader("Cookie", cookie);
                }
            }
            HttpResponse response = client.execute(request);
            // Any other status, such as 404 or 500, returns before saveCookies, so cookies in a
            // failed reply are never stored.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
            if (cookies) {
                saveCookies(url, response);
            }
            // Buffering reads the whole body into memory, so it stays readable after the finally
            // block shuts the connection manager down.
            return new BufferedHttpEntity(response.getEntity());
        } finally {
            // Runs on every path, including exceptions and non-200 returns, so each client's
            // connections are released.
            client.getConnectionManager().shutdown();
        }
    }

    private static String toString(HttpEntity entity) throws IOException {
        // UTF-8 applies only when the reply names no charset of its own.
        return entity == null ? null : EntityUtils.toString(entity, UTF_8);
    }

    public static void saveCookies(String url, HttpResponse response) {
        CookieManager cookieManager = CookieManager.getInstance();
        for (Header header : response.getHeaders("Set-Cookie")) {
            // Each Set-Cookie header is stored separately, under the URL that was requested.
            cookieManager.setCookie(url, header.getValue());
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null info means there is no active network at all.
        return info != null && info.isConnected();
    }

    public static String encode(String s, String charset) {
        try {
            // Example: encode("a b", "UTF-8") gives "a+b", because spaces become plus signs.
            return URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }

    /** The pairs as a UTF-8 encoded query string, without "?". */
    public static String formatParams(List<? extends NameValuePair> params) {
        // Example: pairs (q, "a b") and (p, "1") give "q=a+b&p=1".
        return URLEncodedUtils.format(params, UTF_8);
    }

    public static String joinParams(List<? extends NameValuePair> params) {
        // Same result as formatParams.
        return formatParams(params);
    }

    public static String buildQuery(List<? extends NameValuePair> params) {
        // Same result as formatParams.
        return formatParams(params);
    }

    /** The part of url after "?", or "" when there is none. */
    public static String parseQuery(String url) {
        // Only the first "?" counts, and a fragment stays in the result. "p?a=1#x" gives "a=1#x".
        int start = url.indexOf('?');
        return start < 0 ? "" : url.substring(start + 1);
    }

    public static List<NameValuePair> parseParams(String url) {
        // A URL with no "?" parses an empty query and gives an empty list.
        return URLEncodedUtils.parse(parseQuery(url), StandardCharsets.UTF_8);
    }

    /** The value of the first pair with this name; null when absent or params is null. */
    public static String getParam(List<NameValuePair> params, String name) {
        if (params != null) {
            for (NameValuePair pair : params) {
                // A null name throws once the list has any pairs. With duplicates, "a=1&a=2" gives
                // "1".
                if (name.equals(pair.getName())) {
                    return pair.getValue();
                }
            }
        }
        return null;
    }

    public static String getParam(String query, String name) {
        return getParam(URLEncodedUtils.parse(query, StandardCharsets.UTF_8), name);
    }

    public static String getParameter(String query, String name) {
        // Same result as getParam(query, name).
        return getParam(query, name);
    }

    public static String getUrlParam(String url, String name) {
        // Takes a full URL and reads only the part after its first "?".
        return getParam(parseParams(url), name);
    }
}
