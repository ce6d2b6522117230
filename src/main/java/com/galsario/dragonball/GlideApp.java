package com.galsario.dragonball;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point of the generated API: Glide's request managers here are GlideRequests, because
 * GeneratedAppGlideModuleImpl hands Glide a factory that builds them.
 */
public final class GlideApp {
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // Throws ClassCastException if Glide's factory ever builds another kind of RequestManager.
        return (GlideRequests) Glide.with(context);
    }
}
