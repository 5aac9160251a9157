package com.evvetia.axus.utils;

import imageloading.ImageModule;

/**
 * Empty subclass. All image loading setup comes from ImageModule.
 */
public final class AxusAppGlideModule extends ImageModule {
}
