package com.evrovex.puzzle.helper.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public final class MyGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide,
                                   Registry registry) {
        // The superclass registrations run first, so the loader registered below is added on top
        // of them.
        super.registerComponents(context, glide, registry);
        // Image requests go through an OkHttp client that adds the Referer header
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new RefererInterceptor());
        // Only requests whose model is GlideUrl and whose output is an InputStream use this loader and
        // so carry the header.
        registry.replace(
                GlideUrl.class,
                InputStream.class,
                new OkHttpUrlLoader.Factory(builder.build()));
    }
}
