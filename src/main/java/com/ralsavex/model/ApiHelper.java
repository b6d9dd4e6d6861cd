package com.ralsavex.model;

import android.content.Context;

import base.fragment.base.fragment.util.PrefsUtils;

import com.ralsavex.staticvariable.UrlConstants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services on the API host and the form map every request starts from.
 */
public class ApiHelper {

    /**
     * Each request carries the access token stored at login, read when the request is sent.
     */
    public static <T> T createApi(Class<T> service, Context context) {
        // The application context, so a client that outlives the caller does not hold its
        // activity.
        final Context appContext = context.getApplicationContext();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Read on every request, so a token stored or replaced after the client is
                        // built takes effect at once.
                        String token = (String) PrefsUtils.get(appContext, "access_token", "");
                        // header() replaces any Authorization header the request already carried.
                        return chain.proceed(chain.request().newBuilder()
                                .header("Authorization", "Bearer " + token)
                                .build());
                    }
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlConstants.baseUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }

    /**
     * A new mutable map for each request; callers put their own fields into it. The user is
     * identified by the Authorization header, so no common field is needed.
     */
    public static Map<String, String> getBaseParams(Context context) {
        return new HashMap<String, String>();
    }
}
