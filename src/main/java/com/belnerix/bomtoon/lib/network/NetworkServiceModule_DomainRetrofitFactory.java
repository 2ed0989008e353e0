/*
 * Dagger factory with no inputs that returns the Retrofit built by
 * NetworkServiceModule.domainRetrofit, calling the module again on every get.
 */
package com.belnerix.bomtoon.lib.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkServiceModule_DomainRetrofitFactory implements Factory<Retrofit> {
  @Override
  public Retrofit get() {
    return domainRetrofit();
  }

  /**
   * The factory keeps no state, so one instance serves every caller. The holder class delays
   * creating it until create first runs.
   */
  public static NetworkServiceModule_DomainRetrofitFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Retrofit domainRetrofit() {
    // A null from the module method becomes a NullPointerException here rather than an injected
    // null.
    return Preconditions.checkNotNullFromProvides(NetworkServiceModule.INSTANCE.domainRetrofit());
  }

  private static final class InstanceHolder {
    private static final NetworkServiceModule_DomainRetrofitFactory INSTANCE = new NetworkServiceModule_DomainRetrofitFactory();
  }
}
