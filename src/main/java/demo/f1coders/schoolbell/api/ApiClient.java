/*
 * Builds Retrofit 1 service proxies whose endpoint comes either from the schoolbell.host system
 * property or from the base URL saved in PrefsStore. Each factory method creates a fresh
 * OkHttp-backed client with 60-second connect, read and write timeouts and logging turned off. The
 * static prefs field is assigned only by createServiceWithPrefs. That method must therefore run
 * before createPaymentService or createServiceWithBaseUrl, which both read it.
 */
package demo.f1coders.schoolbell.api;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import demo.f1coders.schoolbell.parser.PrefsStore;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

public class ApiClient {
    /**
     * Shared by every caller; it stays null until createServiceWithPrefs assigns it.
     */
    public static PrefsStore prefs;

    public static <S> S createService(Class<S> serviceClass, Context context) {
        // The endpoint has no trailing slash because every SchoolApi path starts with one. With no
        // property set, it is the default host plus the fixed API path.
        String baseUrl = System.getProperty("schoolbell.host", "http://api.example") + "/demo_school_superadmin/api";
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(baseUrl);
        builder.setClient(createHttpClient());
        builder.setLogLevel(RestAdapter.LogLevel.NONE);
        return builder.build().create(serviceClass);
    }

    public static <S> S createPaymentService(Class<S> serviceClass) {
        String baseUrl = prefs.getBaseUrl();
        String actualUrl = baseUrl.substring(0, baseUrl.length() - 4);
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(actualUrl + "Cavenuepay");
        builder.setClient(createHttpClient());
        builder.setLogLevel(RestAdapter.LogLevel.NONE);
        return builder.build().create(serviceClass);
    }

    public static <S> S createServiceWithBaseUrl(Class<S> serviceClass, Context context) {
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(prefs.getBaseUrl());
        builder.setClient(createHttpClient());
        builder.setLogLevel(RestAdapter.LogLevel.NONE);
        return builder.build().create(serviceClass);
    }

    public static <S> S createServiceWithPrefs(Class<S> serviceClass, Context context) {
        // Replaces the shared store on every call, so later createPaymentService and
        // createServiceWithBaseUrl calls read preferences through this context.
        prefs = new PrefsStore(context);

        String baseUrl = prefs.getBaseUrl();

        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(baseUrl);
        builder.setClient(createHttpClient());
        builder.setLogLevel(RestAdapter.LogLevel.NONE);
        return builder.build().create(serviceClass);
    }

    private static Client createHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(60L, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(60L, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(60L, TimeUnit.SECONDS);
        return new OkClient(okHttpClient);
    }
}
