package demo.f1coders.schoolbell.api;

import android.content.Context;

import c.f.a.s;

import demo.f1coders.schoolbell.parser.PrefsStore;

import g.m;
import g.u.g_2;

import java.util.concurrent.TimeUnit;

public class ApiClient {
    public static PrefsStore prefs;

    public static <S> S createService(Class<S> serviceClass, Context context) {
        String baseUrl = "http://api.example/demo_school_superadmin/api";
        m.b_2 builder = new m.b_2();
        builder.e(baseUrl);
        builder.d(createHttpClient());
        builder.f(m.d_2.NONE);
        return builder.a().h(serviceClass);
    }

    public static <S> S createPaymentService(Class<S> serviceClass) {
        String baseUrl = prefs.getBaseUrl();
        String actualUrl = baseUrl.substring(0, baseUrl.length() - 4);
        m.b_2 builder = new m.b_2();
        builder.e(actualUrl + "Cavenuepay");
        builder.d(createHttpClient());
        builder.f(m.d_2.NONE);
        return builder.a().h(serviceClass);
    }

    public static <S> S createServiceWithBaseUrl(Class<S> serviceClass, Context context) {
        m.b_2 builder = new m.b_2();
        builder.e(prefs.getBaseUrl());
        builder.d(createHttpClient());
        builder.f(m.d_2.NONE);
        return builder.a().h(serviceClass);
    }

    public static <S> S createServiceWithPrefs(Class<S> serviceClass, Context context) {
        prefs = new PrefsStore(context);

        String baseUrl = prefs.getBaseUrl();

        m.b_2 builder = new m.b_2();
        builder.e(baseUrl);
        builder.d(createHttpClient());
        builder.f(m.d_2.NONE);
        return builder.a().h(serviceClass);
    }

    private static g.u.b_2 createHttpClient() {
        // The timeouts are set on this client, but the returned client is created without it
        s okHttpClient = new s();
        okHttpClient.C(60L, TimeUnit.SECONDS);
        okHttpClient.D(60L, TimeUnit.SECONDS);
        okHttpClient.E(60L, TimeUnit.SECONDS);
        return new g_2();
    }
}
