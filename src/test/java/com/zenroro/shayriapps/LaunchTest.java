/*
 * Checks the launch path: the launcher splash screen must stay open for six seconds and close by
 * the seventh, handing over to the main screen with its start button and bottom navigation
 * visible. The content server is started once for the whole class.
 */
package com.zenroro.shayriapps;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.ContentServer;

/** The app's start, as Android runs it; also writes a picture of each screen to target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

  @BeforeClass
  public static void servers() throws Exception {
    ContentServer.start();
  }

  @Test
  public void splashOpensMainAfterSevenSeconds() throws Exception {
    Activity splash = AppFlow.launcher();
    AppFlow.screen(splash, "splash");
    // Idling six seconds and then one more pins the splash delay between 6 and 7 seconds. If it
    // fired earlier, the first check would fail; if later, the second would.
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    assertTrue(!splash.isFinishing());
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(splash.isFinishing());
    MainActivity main = AppFlow.follow(splash, MainActivity.class);
    assertTrue(main.findViewById(R.id.start).isShown());
    assertTrue(main.findViewById(R.id.bottom_navigation).isShown());
    AppFlow.screen(main, "main");
  }
}
