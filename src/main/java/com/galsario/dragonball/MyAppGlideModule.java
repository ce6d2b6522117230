package com.galsario.dragonball;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * AppGlideModule is required for generated API to be included in the app module.
 * AppGlideModule helps to integrate GLIDE library module and App module
 * it generates API ONLY for the dependencies defined in application module
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {}
