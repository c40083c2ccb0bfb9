/*
 * Declares the Retrofit GET calls the app makes, each returning the raw response body unparsed.
 * Relative paths resolve against the Retrofit instance's base URL, the query maps become the query
 * string, and some calls send a fixed Referer header.
 */
package com.obdara.lagulirikinesinthya.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {
    @Headers({
            "Referer: com.obdara.lagulirikinesinthya"
    })
    @GET("api.php")
    Call<ResponseBody> fetchApi(@QueryMap HashMap<String, String> apiParameters);

    @GET
    @Headers({
            "Referer: com.obdara.lagulirikinesinthya"
    })
    Call<ResponseBody> fetchUrl(@Url String url);

    @Headers({
            "Referer: com.obdara.lagulirikinesinthya"
    })
    @GET("api_search.php")
    Call<ResponseBody> searchApi(@QueryMap HashMap<String, String> apiParameters);

    @GET
    Call<ResponseBody> fetchSearchUrl(@Url String url);

    @GET("tracks")
    Call<ResponseBody> fetchTracks(@QueryMap HashMap<String, String> params);
}
