/*
 * Stores OkHttp cookies in memory, in a single list shared by both methods, which is why both are
 * synchronized. Newly received cookies replace stored cookies with the same name, domain and path.
 * Each request is sent the unexpired cookies that match its URL.
 */
package com.norbeto.sxq.net.retrofit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 简单的内存Cookie存储类
 */
public final class SimpleCookieJar implements CookieJar {

    private final List<Cookie> allCookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        for (Cookie cookie : list) {
            for (Iterator<Cookie> it = allCookies.iterator(); it.hasNext(); ) {
                Cookie old = it.next();
                // Name, domain and path together identify a cookie, so a repeated Set-Cookie
                // overwrites the stored copy instead of adding a duplicate.
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
        }
        allCookies.addAll(list);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Iterator<Cookie> it = allCookies.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Expired cookies are removed while requests look them up, not when responses are
            // saved.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
