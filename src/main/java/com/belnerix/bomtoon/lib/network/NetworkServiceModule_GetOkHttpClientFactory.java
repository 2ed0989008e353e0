/*
 * Dagger factory with no inputs that supplies an OkHttpClient.Builder from
 * NetworkServiceModule.getOkHttpClient. Each get calls the module again, so whether callers share
 * a builder depends on that method.
 */
package com.belnerix.bomtoon.lib.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetworkServiceModule_GetOkHttpClientFactory implements Factory<OkHttpClient.Builder> {
  @Override
  public OkHttpClient.Builder get() {
    return getOkHttpClient();
  }

  public static NetworkServiceModule_GetOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient.Builder getOkHttpClient() {
    // Throws NullPointerException instead of injecting null when the module returns no builder.
    return Preconditions.checkNotNullFromProvides(NetworkServiceModule.INSTANCE.getOkHttpClient());
  }

  /**
   * Creates the single factory instance lazily, the first time create touches this class.
   */
  private static final class InstanceHolder {
    private static final NetworkServiceModule_GetOkHttpClientFactory INSTANCE = new NetworkServiceModule_GetOkHttpClientFactory();
  }
}
