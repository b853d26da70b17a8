/*
 * Builds a Retrofit service over a fresh OkHttp client on every call. The client keeps cookies
 * through SimpleCookieJar and a 10 MiB disk cache in the http folder of the app cache directory.
 * CacheInterceptor sits on both the application and network chains, shared headers go on each
 * request, and connect and read timeouts are 15 s. Replies convert with Gson, and service methods
 * can return RxJava 2 types.
 */
package com.norbeto.sxq.net.retrofit;

import android.content.Context;

import com.norbeto.sxq.net.retrofit.interceptor.CacheInterceptor;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <p>@describe:
 * Retrofit客户端：Cookie、缓存、通用请求头
 * </p>
 */
public class RetrofitClient {

    public static <T> T create(Context context, String baseUrl, Class<T> service) {
        CacheInterceptor cacheInterceptor = new CacheInterceptor(context);
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new SimpleCookieJar())
                .cache(new Cache(new File(context.getCacheDir(), "http"), 10 * 1024 * 1024))
                .addInterceptor(cacheInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : HttpHeadersUtil.genericHeaders().entrySet()) {
                        // header() replaces any value of the same name already on the request.
                        builder.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(builder.build());
                })
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
