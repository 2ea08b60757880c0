/*
 * Runs the tracking library under Robolectric. It checks that the launcher's ad-id fetch lands in
 * default SharedPreferences, that activities stay tracked until destroyed, and how AdIdFetcher
 * handles a reply missing a key, a reply that isn't JSON, and repeats inside its twelve-hour
 * window. Tests needing set replies swap the content server for a BodyServer, which stopServer
 * closes after each test.
 */
package com.lib.trackapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenroro.shayriapps.AppFlow;
import com.zenroro.shayriapps.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
  /**
   * Set only by tests that call adServerAnswering.
   */
  private AppFlow.BodyServer adServer;

  /**
   * The store the assertions read the fetched ids from.
   */
  private SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  /** An ad-id server on ads.example that answers every request with the given body. */
  private void adServerAnswering(String body) throws Exception {
    adServer = new AppFlow.BodyServer("/apps/adIds", body);
  }

  /** Waits until the server has answered `count` requests and Volley has delivered them. */
  private void answered(int count) {
    AppFlow.waitFor("ad-id request", () -> adServer.requests.get() >= count);
    // The count rises when the server thread answers, before Volley hands the reply to the main
    // looper; 300 ms more of idling lets that delivery happen.
    long end = System.currentTimeMillis() + 300;
    AppFlow.waitFor("delivery", () -> System.currentTimeMillis() > end);
  }

  @After
  public void stopServer() {
    if (adServer != null) {
      // Frees the server's ports for the next test's server.
      adServer.close();
    }
  }

  @Test
  public void splashFetchesAndCachesAdIds() throws Exception {
    ContentServer.start();
    AppFlow.launcher();
    // Waits for FANfull to appear before reading the other keys.
    AppFlow.waitFor("ad ids", () -> prefs().contains("FANfull"));
    assertEquals("native-1801", prefs().getString("FANnative", null));
    assertEquals("nativebanner-1802", prefs().getString("FANnativeBanner", null));
    assertEquals("banner-1803", prefs().getString("FANbanner", null));
    assertEquals("full-1804", prefs().getString("FANfull", null));
    assertEquals("3", prefs().getString("adsVersion", null));
  }

  @Test
  public void activitiesAreTrackedUntilDestroyed() {
    Activity splash = AppFlow.launcher();
    assertTrue(ActivityTracker.containsActivity(splash));
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    assertTrue(ActivityTracker.containsActivity(main.get()));
    main.pause().stop().destroy();
    assertFalse(ActivityTracker.containsActivity(main.get()));
  }

  @Test
  public void missingKeyIsStoredAsNA() throws Exception {
    // Seeded so the test shows the missing key overwrites an old value instead of leaving it.
    prefs().edit().putString("FANbanner", "old-banner").commit();
    adServerAnswering("{\"FANnative\":\"n-1\",\"FANnativeBanner\":\"nb-1\",\"FANfull\":\"f-1\",\"adsVersion\":\"2\"}");
    AdIdFetcher.getInstance().fetchAdIds();
    answered(1);
    assertEquals("n-1", prefs().getString("FANnative", null));
    assertEquals("NA", prefs().getString("FANbanner", null));
  }

  @Test
  public void answerThatIsNotJsonKeepsTheStoredIds() throws Exception {
    prefs().edit().putString("FANnative", "kept").commit();
    adServerAnswering("<html>busy</html>");
    AdIdFetcher.getInstance().fetchAdIds();
    // answered only shows that the reply arrived; the kept value shows the reply was not stored.
    answered(1);
    assertEquals("kept", prefs().getString("FANnative", null));
  }

  @Test
  public void noSecondRequestInsideTheTwelveHourWindow() throws Exception {
    adServerAnswering("{}");
    AdIdFetcher.getInstance().fetchAdIds();
    answered(1);
    // Inside the window this sends no request, which the final count of 2 confirms.
    AdIdFetcher.getInstance().fetchAdIds();
    // Set to 13 hours back, one hour past the window, so the next fetch asks the server again.
    prefs().edit().putLong("getAdIdFServer", System.currentTimeMillis() - 13 * 3600 * 1000L).commit();
    AdIdFetcher.getInstance().fetchAdIds();
    answered(2);
    assertEquals(2, adServer.requests.get());
  }
}
