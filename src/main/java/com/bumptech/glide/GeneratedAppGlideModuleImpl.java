package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

import se.teldelio.android.glide.NkGlideModule;

/**
 * What Glide's annotation processor generates for the app's @GlideModule (the processor does not run in
 * this build): Glide looks this class up by name and applies NkGlideModule through it.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final NkGlideModule appGlideModule;

  /**
   * Glide builds this class by reflection through a constructor taking a Context, so that
   * signature has to stay even though the Context is not used.
   */
  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new NkGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // No module classes are excluded from the ones found by manifest parsing.
    return Collections.emptySet();
  }
}
