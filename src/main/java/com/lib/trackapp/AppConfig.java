/*
 * Base interval in milliseconds; AdIdFetcher waits twelve of them between fetches.
 */
package com.lib.trackapp;

public class AppConfig {

  public static long updateInterval = 1000 * 60 * 60; // 1 hour
  private static String configKey = "UpdatedAppConfig";

}
