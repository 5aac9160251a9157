package com.evvetia.axus.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty subclass. All image loading setup comes from AppGlideModule's defaults.
 */
@GlideModule
public final class AxusAppGlideModule extends AppGlideModule {
}
