package com.zenroro.shayriapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.ContentServer;

/** Drives the app as a person would: from the launcher, through the screens it opens. */
public final class AppFlow {

  /** The manifest's launcher activity, set up, as Android starts it. */
  public static Activity launcher() {
    forgetFileProviderRoots();
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.zenroro.shayriapps");
    assertNotNull("no launcher activity", launch);
    return open(launch);
  }

  /**
   * FileProvider keeps the storage roots it resolved in a static map, which outlives a test, while
   * Robolectric gives each test new storage folders.
   */
  private static void forgetFileProviderRoots() {
    try {
      java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
      cache.setAccessible(true);
      ((java.util.Map<?, ?>) cache.get(null)).clear();
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** The splash waited out: the screen it hands on to. */
  public static MainActivity main() {
    Activity splash = launcher();
    ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
    return follow(splash, MainActivity.class);
  }

  /** Opens the activity that `from` started last, which must be of the given class. */
  public static <T extends Activity> T follow(Activity from, Class<T> expected) {
    Intent next = shadowOf(from).getNextStartedActivity();
    assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
    assertEquals(expected.getName(), next.getComponent().getClassName());
    return expected.cast(open(next));
  }

  @SuppressWarnings("unchecked")
  static Activity open(Intent intent) {
    try {
      Class<? extends Activity> type =
          (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      return Robolectric.buildActivity(type, intent).setup().get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Runs the main looper, letting network threads answer, until the condition holds (10 s at most). */
  public static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Writes a PNG of the activity's screen to target/screens/name.png. */
  public static void screen(Activity activity, String name) throws Exception {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File dir = new File("target/screens");
    dir.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  /** In place of the content server (HTTP and HTTPS): answers every request for the path with one body, and counts them. */
  public static final class BodyServer implements AutoCloseable {
    public final AtomicInteger requests = new AtomicInteger();
    private final HttpServer[] servers;

    public BodyServer(String path, String body) throws IOException {
      ContentServer.stop();
      servers = new HttpServer[] {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), ContentServer.https()};
      for (HttpServer server : servers) {
        server.createContext(path, ex -> {
          requests.incrementAndGet();
          byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
          ex.sendResponseHeaders(200, bytes.length);
          ex.getResponseBody().write(bytes);
          ex.close();
        });
        server.start();
      }
    }

    @Override
    public void close() {
      for (HttpServer server : servers) {
        server.stop(0);
      }
    }
  }
}
