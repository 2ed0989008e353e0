/*
 * SingletonC implements this interface, so the singleton component is what injects a
 * PlayStoreApplication instance. SingletonC is declared in PlayStoreApplication_HiltComponents.
 */
package com.belnerix.bomtoon.playstore;

public interface PlayStoreApplication_GeneratedInjector {
  void injectPlayStoreApplication(PlayStoreApplication playStoreApplication);
}
