package com.evrovex.puzzle.helper.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import java.io.InputStream;

import m2.g_2;

import sf.z_2;

import v2.a_2;

public final class MyGlideModule extends a_2 {

    @Override
    public void registerComponents(Context context, Glide glide,
                                   Registry registry) {
        // The superclass registrations run first, so the loader registered below is added on top
        // of them.
        super.registerComponents(context, glide, registry);
        // Image requests go through an OkHttp client that adds the Referer header
        z_2.a_2 builder = new z_2.a_2();
        builder.a(new RefererInterceptor());
        // Only requests whose model is g_2 and whose output is an InputStream use this loader and
        // so carry the header.
        registry.r(
                g_2.class,
                InputStream.class,
                new OkHttpUrlLoader.Factory(builder.c()));
    }
}
