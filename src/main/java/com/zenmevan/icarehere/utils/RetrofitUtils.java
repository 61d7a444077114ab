/*
 * Builds Retrofit instances that parse JSON with Gson. The public overloads either read the base
 * URL and access token from preferences or take a bare URL with no token. All of them funnel into
 * one private builder, which attaches an Authorization header interceptor only when a token is
 * present.
 */
package com.zenmevan.icarehere.utils;

import android.content.Context;

import com.zenmevan.icarehere.common.ConstantStrings;
import com.zenmevan.icarehere.common.PreferenceAccess;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    /**
     * A new PreferenceAccess is read on every call, so a changed base URL or token takes effect on
     * the next build.
     */
    public static Retrofit getRetrofit(Context context, OkHttpClient client) {
        PreferenceAccess preferenceAccess = new PreferenceAccess(context);
        return getRetrofit(preferenceAccess.getBaseUrl(), preferenceAccess.getAccessToken(), client);
    }

    public static Retrofit getRetrofit(Context context) {
        return getRetrofit(context, null);
    }

    /**
     * No token and no client are given, so requests carry no Authorization header.
     */
    public static Retrofit getRetrofit(String URL) {
        return getRetrofit(URL, null, null);
    }

    private static Retrofit getRetrofit(String URL, final String accessToken, OkHttpClient client) {

        // The given client is not modified. newBuilder copies its configuration and interceptors,
        // and the header interceptor is added only to the copy.
        OkHttpClient.Builder client_builder = client == null ? new OkHttpClient.Builder() : client.newBuilder();
        if (accessToken != null) {
            // Every request gets the stored token as the raw value of the Authorization header.
            // Headers.add appends, so a request that already has this header ends up with two.
            client_builder.addInterceptor(chain -> {

                Request original = chain.request();
                // Request customization: add request headers
                Headers requestHeaders = original.headers().newBuilder()
                        .add(ConstantStrings.HEADER_AUTHORIZATION, accessToken)
                        .build();
                return chain.proceed(original.newBuilder().headers(requestHeaders).build());
            });
        }
        OkHttpClient httpClient = client_builder.build();

        // Retrofit's baseUrl throws IllegalArgumentException for an unparseable URL or one whose
        // path does not end in "/".
        return new Retrofit.Builder()
                .baseUrl(validateUrl(URL))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static String validateUrl(String URL){
        return URL;
    }
}
