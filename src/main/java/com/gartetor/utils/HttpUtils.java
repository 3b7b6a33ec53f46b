package com.gartetor.utils;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

public class HttpUtils {

    public static String get(String url) throws IOException {
        return com.gartetor.util.HttpUtils.get(url);
    }

    public static String getWithCookies(String url, boolean cookies) throws IOException {
        return com.gartetor.util.HttpUtils.get(url, cookies);
    }

    public static String post(String url, List<NameValuePair> params, boolean cookies,
            boolean unEncodeUtf8) throws IOException {
        return com.gartetor.util.HttpUtils.post(url, params, cookies, unEncodeUtf8);
    }

    public static String postMultipart(String url, MultipartEntity entity) throws IOException {
        return com.gartetor.util.HttpUtils.postEntity(url, entity);
    }

    public static String postMultipart(String url, MultipartEntity entity, boolean cookies)
            throws IOException {
        return com.gartetor.util.HttpUtils.postEntity(url, entity, cookies);
    }

    public static String toQueryString(List<? extends NameValuePair> params) {
        return com.gartetor.util.HttpUtils.formatParams(params);
    }
}
