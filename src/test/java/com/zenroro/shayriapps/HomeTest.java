/*
 * Drives the app through Robolectric from the start button into the category list, a category's
 * backgrounds and texts, and the photo editor, against the stub content server. Screens are
 * reached in a chain: home() opens the category list, loveCategory() builds on it, and editor()
 * builds on that; the other test classes reuse these helpers. ContentServer is started before each
 * chain and restarted after every test, because one test stops it. The last test runs ThemeApi
 * directly against single-answer servers to pin its catalogue rules.
 */
package com.zenroro.shayriapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zenroro.shayriapps.activity.BgScreen;
import com.zenroro.shayriapps.activity.HomeActivity;
import com.zenroro.shayriapps.activity.PhotoEditorActivity;
import com.zenroro.shayriapps.activity.TextEditorActivity;
import com.zenroro.shayriapps.listener.DataCallback;
import com.zenroro.shayriapps.model.ThemeData;
import com.zenroro.shayriapps.utils.ThemeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
  private static final String IMAGES = "http://content.example/images/";

  /**
   * Restarts the content server after each test, so a test that stopped it does not leave later
   * tests in this or other classes without one.
   */
  @After
  public void serverBackUp() throws Exception {
    ContentServer.start();
  }

  /**
   * Starts the server, taps start on the main screen and follows to HomeActivity. Idling the main
   * looper for one second lets the posted work that fills the category list run before callers
   * inspect it.
   */
  static HomeActivity home() throws Exception {
    ContentServer.start();
    MainActivity main = AppFlow.main();
    main.findViewById(R.id.start).performClick();
    HomeActivity home = AppFlow.follow(main, HomeActivity.class);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    return home;
  }

  /**
   * The list binds its rows after layout, so this waits until the row at the given position has a
   * view holder instead of reading a null one.
   */
  static RecyclerView.ViewHolder row(View screen, int position) {
    RecyclerView list = screen.findViewById(R.id.my_recycler_view);
    AppFlow.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
    return list.findViewHolderForAdapterPosition(position);
  }

  /**
   * Row 0 of the category list is the Love category here, and clicking it opens BgScreen for that
   * category.
   */
  static BgScreen loveCategory() throws Exception {
    HomeActivity home = home();
    row(home.getWindow().getDecorView(), 0).itemView.performClick();
    return AppFlow.follow(home, BgScreen.class);
  }

  /** The picture's colour matches, within what Glide's RGB_565 decoding keeps. */
  static void assertColour(int expected, Drawable drawable) {
    // Samples one pixel inside the bitmap. RGB_565 keeps 5 bits for red and blue, which is steps
    // of 8, and 6 bits for green, which is steps of 4, so a per-channel difference under 9 allows
    // for that rounding. For example, an expected red of 230 may come back as a nearby stored
    // step.
    int actual = ((BitmapDrawable) drawable).getBitmap().getPixel(10, 10);
    assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 9
        && Math.abs(Color.green(expected) - Color.green(actual)) < 9
        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 9);
  }

  @Test
  public void categoriesLoadFromTheServer() throws Exception {
    View screen = home().getWindow().getDecorView();
    RecyclerView list = screen.findViewById(R.id.my_recycler_view);
    // The adapter is set only once the catalogue arrives, so the item count is read after waiting
    // for it. The two rows match the stub catalogue's two themes.
    AppFlow.waitFor("themes", () -> list.getAdapter() != null);
    assertEquals(2, list.getAdapter().getItemCount());
    RecyclerView.ViewHolder love = row(screen, 0);
    assertEquals("Love", ((TextView) love.itemView.findViewById(R.id.text_data)).getText().toString());
    assertEquals("Friendship", ((TextView) row(screen, 1).itemView.findViewById(R.id.text_data)).getText().toString());
    ImageView banner = love.itemView.findViewById(R.id.image_view_icon);
    // The banner loads after the row is bound, so the test waits for a drawable rather than
    // asserting at once. It then checks that the pull-to-refresh spinner was cleared after
    // loading.
    AppFlow.waitFor("banner", () -> banner.getDrawable() != null);
    assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swiperefresh)).isRefreshing());
  }

  @Test
  public void serverDownShowsTheConnectionError() throws Exception {
    // The server is stopped after the main screen is built but before start is tapped, so the
    // failure hits the home screen's catalogue request. The toast must show the connection_error
    // string, and refreshing must still end.
    MainActivity main = AppFlow.main();
    ContentServer.stop();
    main.findViewById(R.id.start).performClick();
    HomeActivity home = AppFlow.follow(main, HomeActivity.class);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    String error = home.getString(R.string.connection_error);
    AppFlow.waitFor("error toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swiperefresh)).isRefreshing());
  }

  @Test
  public void permissionsAreAskedAndTheAnswerKept() throws Exception {
    // Camera and read storage are granted up front, so the only permission the home screen is seen
    // to request is write storage.
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    HomeActivity home = home();
    assertEquals(HomeActivity.instance, home);
    assertFalse(HomeActivity.permissionGranted);
    String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
    assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));

    // Request code 1 is passed back with a denial and then a grant, to check that only a granted
    // result sets the static flag.
    home.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
    assertFalse(HomeActivity.permissionGranted);
    home.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
    assertTrue(HomeActivity.permissionGranted);

    // With all three permissions granted, a second launch of the home screen leaves the flag true.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    home();
    assertTrue(HomeActivity.permissionGranted);
  }

  @Test
  public void categoryOpensItsBackgroundsAndTexts() throws Exception {
    BgScreen category = loveCategory();
    assertEquals("Love", category.getTitle().toString());
    // The category screen gets its frame addresses and its texts as intent extras. The Love theme
    // has two of each in the stub catalogue.
    assertEquals(Arrays.asList(IMAGES + "love_frame1.png", IMAGES + "love_frame2.png"),
        category.getIntent().getStringArrayListExtra("wallpaper"));
    assertEquals(2, category.getIntent().getStringArrayListExtra("test").size());
  }

  /** The photo editor on the Love category's first background. */
  static PhotoEditorActivity editor() throws Exception {
    // Clicks the first background of the Love category and waits until the editor canvas has a
    // bitmap background, meaning the image has loaded.
    BgScreen category = loveCategory();
    row(category.getWindow().getDecorView(), 0).itemView.performClick();
    PhotoEditorActivity editor = AppFlow.follow(category, PhotoEditorActivity.class);
    FrameLayout canvas = editor.findViewById(R.id.canvas_view);
    AppFlow.waitFor("background", () -> canvas.getBackground() instanceof BitmapDrawable);
    return editor;
  }

  @Test
  public void pickingABackgroundOpensTheEditorOnIt() throws Exception {
    PhotoEditorActivity editor = editor();
    assertEquals(IMAGES + "love_frame1.png", editor.getIntent().getStringExtra("bgUrl"));
    assertEquals(2, editor.getIntent().getStringArrayListExtra("test").size());
    // The stub's love_frame1 image is filled with rgb(230, 80, 120), so the canvas background must
    // carry that colour.
    assertColour(Color.rgb(230, 80, 120), editor.findViewById(R.id.canvas_view).getBackground());
  }

  @Test
  public void httpsBackgroundShowsInTheListAndBothEditors() throws Exception {
    HomeActivity home = home();
    // Row 1 is the Friendship category. Its first frame is checked three times: as a picture in
    // the list, as the photo editor canvas, and as the text editor canvas.
    row(home.getWindow().getDecorView(), 1).itemView.performClick();
    BgScreen category = AppFlow.follow(home, BgScreen.class);
    RecyclerView.ViewHolder frame = row(category.getWindow().getDecorView(), 0);
    ImageView picture = frame.itemView.findViewById(R.id.image_view);
    AppFlow.waitFor("frame picture", () -> picture.getBackground() instanceof BitmapDrawable);
    frame.itemView.performClick();
    PhotoEditorActivity editor = AppFlow.follow(category, PhotoEditorActivity.class);
    FrameLayout canvas = editor.findViewById(R.id.canvas_view);
    AppFlow.waitFor("background", () -> canvas.getBackground() instanceof BitmapDrawable);
    // Opening from a background, rather than from a text, puts no text view on the canvas.
    assertEquals(0, canvas.getChildCount());
    ((BottomNavigationView) editor.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.text_button);
    FrameLayout textCanvas = AppFlow.follow(editor, TextEditorActivity.class).findViewById(R.id.canvas_view);
    AppFlow.waitFor("text editor background", () -> textCanvas.getBackground() instanceof BitmapDrawable);

    // Opens the photo editor with an empty wallpaper list; the test passes as long as this does
    // not throw.
    AppFlow.open(new Intent(home, PhotoEditorActivity.class).putExtra("wallpaper", new ArrayList<String>()));
  }

  @Test
  public void pickingATextOpensTheEditorWithIt() throws Exception {
    BgScreen category = loveCategory();
    TabLayout tabs = category.findViewById(R.id.tabs);
    // Tab 1 lists the category's texts. Idling lets the tab switch rebind the list before row 0 is
    // read.
    tabs.getTabAt(1).select();
    ShadowLooper.idleMainLooper();
    RecyclerView.ViewHolder first = row(category.getWindow().getDecorView(), 0);
    String text = ((TextView) first.itemView.findViewById(R.id.text_data)).getText().toString();
    assertEquals("तुम मेरी मुस्कान हो", text);
    first.itemView.performClick();
    PhotoEditorActivity editor = AppFlow.follow(category, PhotoEditorActivity.class);
    FrameLayout canvas = editor.findViewById(R.id.canvas_view);
    // The picked text is placed as the canvas's first child in white, and it is also stored under
    // textData in the default shared preferences.
    TextView onCanvas = (TextView) canvas.getChildAt(0);
    assertEquals(text, onCanvas.getText().toString());
    assertEquals(Color.WHITE, onCanvas.getCurrentTextColor());
    assertEquals(text, PreferenceManager.getDefaultSharedPreferences(editor).getString("textData", null));
  }

  /** ThemeApi's catalogue rules, against a server answering the given catalogue. */
  private List<Object> fetch(String path, String catalogue, List<String> errors) throws Exception {
    // The callback appends a done marker after the themes, so an empty theme list still makes
    // loaded non-empty and ends the wait. An empty result therefore means onDataLoaded never ran.
    // The body server is closed when the try block ends.
    List<Object> loaded = new ArrayList<>();
    try (AppFlow.BodyServer server = new AppFlow.BodyServer(path, catalogue)) {
      ThemeApi api = ThemeApi.getInstance();
      api.init(RuntimeEnvironment.getApplication(), new DataCallback() {
        public void onDataLoaded(ArrayList<Object> themes) { loaded.addAll(themes); loaded.add("done"); }
        public void onItemClick(int position) { }
        public void onListLoaded(ArrayList<String> imageList) { }
        public void onError(String message) { errors.add(message); }
        public void onLoadStarted() { }
      });
      api.fetchThemes(RuntimeEnvironment.getApplication(), "http://content.example" + path);
      AppFlow.waitFor("catalogue", () -> !loaded.isEmpty() || !errors.isEmpty());
    }
    return loaded;
  }

  @Test
  public void themeApiDropsFramesThatAreNotWebAddressesAndRejectsAThemeMissingAKey() throws Exception {
    List<String> errors = new ArrayList<>();
    // Frames whose imageurl starts with http or https are kept in order, and x/3.png, which has
    // neither, is dropped without an error.
    List<Object> loaded = fetch("/frames", "{\"theme\":[{\"theme_name\":\"A\",\"theme_banner_url\":\"http://x/b.png\","
        + "\"content\":{\"texts\":[{\"text\":\"t\"}],\"frame\":[{\"imageurl\":\"https://x/1.png\"},"
        + "{\"imageurl\":\"http://x/2.png\"},{\"imageurl\":\"x/3.png\"}]}}]}", errors);
    assertTrue(errors.isEmpty());
    assertEquals(Arrays.asList("https://x/1.png", "http://x/2.png"), ((ThemeData) loaded.get(0)).getFrames());

    // A theme without theme_banner_url produces exactly one error and no data at all.
    loaded = fetch("/missing-key", "{\"theme\":[{\"theme_name\":\"A\",\"content\":{\"texts\":[],\"frame\":[]}}]}", errors);
    assertTrue(loaded.isEmpty());
    assertEquals(1, errors.size());

    // Cleared so that errors.get(0) reads the empty body's error rather than the missing-key one.
    // An empty body maps to the server_error string.
    errors.clear();
    fetch("/empty", "", errors);
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error), errors.get(0));
  }
}
