/*
 * Retrofit interface for the song server; both calls return the raw body.
 */
package com.obdara.lagulirikinuldaratista.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The song server's calls; each sends the package name as Referer. */
public interface SongApi {

    @GET("api.php")
    @Headers("Referer: com.obdara.lagulirikinuldaratista")
    Call<ResponseBody> getSongs(@QueryMap HashMap<String, String> parameters);

    @GET
    @Headers("Referer: com.obdara.lagulirikinuldaratista")
    Call<ResponseBody> getUrl(@Url String url);
}
