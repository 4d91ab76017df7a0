/*
 * One provider's settings, read from its JSON object, whose keys are the field names. "enabled"
 * and "order" are required; the others may be absent.
 */
package com.velsavio.videoads;

import org.json.JSONException;
import org.json.JSONObject;

public class ProviderConfig
{
  public final String appId;
  public final String userId;
  public final String zoneId;
  public final String credentials;
  public final int order;
  public final boolean enabled;
  public final boolean isTest;
  /**
   * Null when absent.
   */
  public final Integer fetchingMode;

  ProviderConfig(String providerName, JSONObject cfg) throws JSONException
  {
    enabled = cfg.getBoolean("enabled");
    order = cfg.getInt("order");
    appId = cfg.optString("appId", null);
    userId = cfg.optString("userId", null);
    zoneId = cfg.optString("zoneId", null);
    credentials = cfg.optString("credentials", null);
    isTest = cfg.optBoolean("isTest", false);
    fetchingMode = cfg.has("fetchingMode") ? Integer.valueOf(cfg.getInt("fetchingMode")) : null;
  }
}
