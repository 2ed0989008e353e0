/*
 * Dagger factory that builds the payment Retrofit by passing a Context from its provider to
 * NetworkServiceModule.paymentRetrofit. The Context is fetched on each get, and a null result from
 * the module is rejected.
 */
package com.belnerix.bomtoon.lib.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkServiceModule_PaymentRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Context> contextProvider;

  public NetworkServiceModule_PaymentRetrofitFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Retrofit get() {
    return paymentRetrofit(contextProvider.get());
  }

  public static NetworkServiceModule_PaymentRetrofitFactory create(
      Provider<Context> contextProvider) {
    return new NetworkServiceModule_PaymentRetrofitFactory(contextProvider);
  }

  public static Retrofit paymentRetrofit(Context context) {
    // Throws NullPointerException when the module returns null, so callers never receive a missing
    // Retrofit.
    return Preconditions.checkNotNullFromProvides(NetworkServiceModule.INSTANCE.paymentRetrofit(context));
  }
}
