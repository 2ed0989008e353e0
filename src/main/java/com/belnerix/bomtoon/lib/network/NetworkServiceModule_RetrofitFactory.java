/*
 * Dagger factory that supplies a Retrofit from NetworkServiceModule.retrofit, given a Context from
 * its provider. It is a separate binding from the domain and payment Retrofit factories, and each
 * get calls the module again.
 */
package com.belnerix.bomtoon.lib.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkServiceModule_RetrofitFactory implements Factory<Retrofit> {
  private final Provider<Context> contextProvider;

  public NetworkServiceModule_RetrofitFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Retrofit get() {
    return retrofit(contextProvider.get());
  }

  public static NetworkServiceModule_RetrofitFactory create(Provider<Context> contextProvider) {
    return new NetworkServiceModule_RetrofitFactory(contextProvider);
  }

  public static Retrofit retrofit(Context context) {
    // Rejects a null Retrofit from the module with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkServiceModule.INSTANCE.retrofit(context));
  }
}
