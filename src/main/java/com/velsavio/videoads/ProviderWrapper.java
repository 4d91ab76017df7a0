/*
 * A video ad provider as MCVideoAds drives it. A disabled provider stays registered, so each
 * query answers false while it is disabled.
 */
package com.velsavio.videoads;

public interface ProviderWrapper
{
  String getName();

  /**
   * Providers are asked in ascending order.
   */
  int getOrder();

  boolean isRequestingVideo();

  boolean isRequestingVideoWithParameters(String[] parameters);

  boolean isAdAvailable();

  boolean isAdAvailableWithParameters(String[] parameters);

  void displayAd();

  void requestOffers();

  void disable();

  boolean reconfigureProvider(ProviderConfig providerConfig);
}
