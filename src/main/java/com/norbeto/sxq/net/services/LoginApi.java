/*
 * Declares Retrofit endpoints for logging in and for fetching voice data, and each returns an
 * RxJava Observable. Both login variants post form-encoded credentials to a URL that the caller
 * supplies through @Url. They differ only in how the client itself is identified.
 */
package com.norbeto.sxq.net.services;

import com.norbeto.sxq.video.VoiceModel;
import com.norbeto.sxq.video.control.LoginMoJingModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * <p>@describe:
 * 用户网络请求类
 * </p>
 */
public interface LoginApi {

    public static final String baseUrl = "http://203.0.113.10:8010/ynapp_new/";

    /**
     * In this variant the client id and secret are sent as form fields alongside the user's
     * credentials.
     */
    @FormUrlEncoded
    @POST
    Observable<LoginMoJingModel> login(@Url String token,
                                       @Field("username") String username,
                                       @Field("password") String password,
                                       @Field("grant_type") String grant_type,
                                       @Field("client_id") String client_id,
                                       @Field("client_secret") String client_secret
    );

    /**
     * This variant identifies the client through the Authorization header instead, so no client_id
     * or client_secret fields are sent.
     */
    @FormUrlEncoded
    @POST
    Observable<LoginMoJingModel> login(@Url String token,
                                       @Header("Authorization") String authorization,
                                       @Field("username") String username,
                                       @Field("password") String password,
                                       @Field("grant_type") String grant_type
    );

    /**
     * The caller passes the full target URL, and the response is converted into a VoiceModel.
     */
    @GET
    Observable<VoiceModel> getVoice(@Url String token);
}
