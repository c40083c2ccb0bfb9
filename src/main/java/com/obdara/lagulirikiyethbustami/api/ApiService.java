/*
 * Declares Retrofit GET endpoints that each return the raw ResponseBody, leaving parsing to
 * callers. Query maps become URL query parameters.
 */
package com.obdara.lagulirikiyethbustami.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {


    @GET("api.php")
    @Headers("Referer: com.obdara.lagulirikiyethbustami")
    Call<ResponseBody> fetchApi(@QueryMap HashMap<String, String> param);

    @GET("api_search.php")
    @Headers("Referer: com.obdara.lagulirikiyethbustami")
    Call<ResponseBody> searchApi(@QueryMap HashMap<String, String> param);

    @GET
    @Headers("Referer: com.obdara.lagulirikiyethbustami")
    Call<ResponseBody> fetchUrl(@Url String url);

    @GET
    Call<ResponseBody> fetchRawUrl(@Url String url);

    @GET("tracks")
    Call<ResponseBody> fetchTracks(@QueryMap HashMap<String, String> param);


}
