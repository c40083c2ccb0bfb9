package com.obdara.lagulirikiyethbustami.api;

import a.ad;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {


    @GET("api.php")
    @Headers("Referer: com.obdara.lagulirikiyethbustami")
    Call<ad> fetchApi(@QueryMap HashMap<String, String> param);

    @GET("api_search.php")
    @Headers("Referer: com.obdara.lagulirikiyethbustami")
    Call<ad> searchApi(@QueryMap HashMap<String, String> param);

    @GET
    @Headers("Referer: com.obdara.lagulirikiyethbustami")
    Call<ad> fetchUrl(@Url String url);

    @GET
    Call<ad> fetchRawUrl(@Url String url);

    @GET("tracks")
    Call<ad> fetchTracks(@QueryMap HashMap<String, String> param);


}
