/*
 * Adjusts OkHttp cache behaviour according to whether the device has a network connection. When
 * offline, the request is forced to use the cache, and the response is marked as usable while up
 * to four weeks stale. When online, responses get max-age 0, so a cached copy has to be
 * revalidated. Connectivity is checked once before proceeding and once after, so the two checks
 * can disagree if the state changes during the call.
 */
package com.norbeto.sxq.net.retrofit.interceptor;

import android.content.Context;

import com.norbeto.sxq.net.retrofit.NetWorkStatusUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 无网络时强制读取缓存的拦截器
 */
public class CacheInterceptor implements Interceptor {
    Context context;

    public CacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //遇到无缓存的情况下会有问题
        if (!NetWorkStatusUtils.isNetWorkAvailable(context)) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        Response originalResponse = chain.proceed(request);
        if (NetWorkStatusUtils.isNetWorkAvailable(context)) {
            int maxAge = 0; // read from cache for 0 minute
            return originalResponse.newBuilder().header("Cache-Control", "public, max-age=" + maxAge).removeHeader("Pragma").
                    build();
        } else {
            // 60*60*24*28 = 2,419,200 seconds, which is 28 days.
            int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
            return originalResponse.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .removeHeader("Pragma").build();
        }
    }
}
