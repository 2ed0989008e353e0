/*
 * Dagger factory that answers a Boolean by passing a Context from its provider to
 * NetworkServiceModule.checkNetwork. The check runs again on every get, so the result reflects the
 * moment of injection and is never cached here.
 */
package com.belnerix.bomtoon.lib.network;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkServiceModule_CheckNetworkFactory implements Factory<Boolean> {
  private final Provider<Context> contextProvider;

  public NetworkServiceModule_CheckNetworkFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Boolean get() {
    // The primitive result is autoboxed to satisfy Factory<Boolean>.
    return checkNetwork(contextProvider.get());
  }

  public static NetworkServiceModule_CheckNetworkFactory create(
      Provider<Context> contextProvider) {
    return new NetworkServiceModule_CheckNetworkFactory(contextProvider);
  }

  public static boolean checkNetwork(Context context) {
    return NetworkServiceModule.INSTANCE.checkNetwork(context);
  }
}
