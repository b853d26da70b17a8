package com.norbeto.sxq.net.services;

import com.norbeto.sxq.video.VoiceModel;
import com.norbeto.sxq.video.control.LoginMoJingModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * <p>@describe:
 * 用户网络请求类
 * </p>
 */
public interface LoginApi {

    public static final String baseUrl = "http://203.0.113.10:8010/ynapp_new/";

    @POST
    Observable<LoginMoJingModel> login(@Url String token,
                                       @Query("username") String username,
                                       @Query("password") String password,
                                       @Query("grant_type") String grant_type,
                                       @Query("client_id") String client_id,
                                       @Query("client_secret") String client_secret
    );

    @POST
    Observable<LoginMoJingModel> login(@Url String token,
                                       @Header("Authorization") String authorization,
                                       @Query("username") String username,
                                       @Query("password") String password,
                                       @Query("grant_type") String grant_type
    );

    @GET
    Observable<VoiceModel> getVoice(@Url String token);
}
