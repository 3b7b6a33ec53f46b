/*
 * Forwards each call to HttpUtils under different names, so it has the same results: null on a
 * non-200 status and IOException on transport failure.
 */
package com.gartetor.util;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

public class HttpUtil {

    public static String get(String url) throws IOException {
        return HttpUtils.get(url);
    }

    /**
     * With cookies true, the WebView cookies for the URL are sent and the cookies in the reply are
     * stored.
     */
    public static String getWithCookies(String url, boolean cookies) throws IOException {
        return HttpUtils.get(url, cookies);
    }

    public static String post(String url, List<NameValuePair> params) throws IOException {
        return HttpUtils.post(url, params);
    }

    public static String post(String url, List<NameValuePair> params, boolean cookies,
            boolean unEncodeUtf8) throws IOException {
        // unEncodeUtf8 true sends the form in HttpClient's default charset instead of UTF-8.
        return HttpUtils.post(url, params, cookies, unEncodeUtf8);
    }

    public static String post(String url, MultipartEntity entity) throws IOException {
        // The multipart overloads are named post here but map to postEntity.
        return HttpUtils.postEntity(url, entity);
    }

    public static String post(String url, MultipartEntity entity, boolean cookies)
            throws IOException {
        return HttpUtils.postEntity(url, entity, cookies);
    }
}
