/*
 * Drives the photo editor under Robolectric with native graphics, so pixels read from bitmaps are
 * real. It covers backgrounds and stickers from the content server, picture rows loading out of
 * order, an overlay picture cropped and faded, backgrounds from gallery and camera through the
 * crop screen, saving, sharing and the filter screen. open sets the editor and canvas fields each
 * test works on, pickAndCrop answers the gallery or camera and the crop screen, and saved lists
 * what reached external storage.
 */
package com.zenroro.shayriapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.zenroro.shayriapps.activity.BgScreen;
import com.zenroro.shayriapps.activity.ImageFilterActivity;
import com.zenroro.shayriapps.activity.PhotoEditorActivity;
import com.zenroro.shayriapps.activity.TextEditorActivity;
import com.zenroro.shayriapps.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.ContentServer;

/**
 * NATIVE graphics make createBitmap, compress and getPixel work on real pixels, which the colour
 * and size checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
  /**
   * Set by open; each test opens its own editor.
   */
  private PhotoEditorActivity editor;
  private FrameLayout canvas;

  private void open(boolean storageGranted) throws Exception {
    if (storageGranted) {
      // Granted before the editor opens so that its permission check sees them; tests passing
      // false check how it behaves without them.
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
          Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    editor = HomeTest.editor();
    canvas = editor.findViewById(R.id.canvas_view);
  }

  /**
   * Same as tapping the bottom bar item, because setSelectedItemId runs the editor's selection
   * listener.
   */
  private void navigate(int itemId) {
    ((BottomNavigationView) editor.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
  }

  /**
   * Writes a solid-colour PNG of the given size and returns it as a file Uri; its colour and size
   * let tests recognise it after cropping.
   */
  static Uri picture(File file, int width, int height, int colour) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(colour);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return Uri.fromFile(file);
  }

  /** Answers the editor's last request with the picture, then crops it to the window (null: all). */
  private void pickAndCrop(Uri picked, Rect window) {
    // Takes the editor's pending gallery or camera request and answers it; a null picked Uri sends
    // no data intent, as a camera answer does.
    Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
    shadowOf(editor).receiveResult(request, Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
    // The editor answers by starting the crop screen, which is then opened for real.
    CropImageActivity crop = AppFlow.follow(editor, CropImageActivity.class);
    // Relies on the crop screen's root layout: child 0 is the button that finishes cropping, and
    // child 1 is the CropImageView.
    ViewGroup layout = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
    if (window != null) {
      ((CropImageView) layout.getChildAt(1)).setCropRect(window);
    }
    layout.getChildAt(0).performClick();
    assertTrue(crop.isFinishing());
    // Hands the crop screen's result back to the editor as the answer to its crop request.
    shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
        shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
  }

  private File[] saved() {
    File[] files = new File(Environment.getExternalStorageDirectory(), "text_editor").listFiles();
    // listFiles gives null when the folder doesn't exist yet, which counts here as nothing saved.
    return files == null ? new File[0] : files;
  }

  @Test
  public void changeBackgroundFromTheStrip() throws Exception {
    open(false);
    navigate(R.id.image_button);
    // Row 1 of the wallpaper strip; its picture loads asynchronously, hence the wait.
    HomeTest.row(editor.findViewById(R.id.fragmentLayout), 1).itemView.performClick();
    AppFlow.waitFor("new background", () -> {
      int pixel = ((BitmapDrawable) canvas.getBackground()).getBitmap().getPixel(10, 10);
      // Red below 160 at (10,10) shows the new picture has arrived before its exact colour is
      // checked.
      return Color.red(pixel) < 160;
    });
    HomeTest.assertColour(Color.rgb(120, 20, 40), canvas.getBackground());
  }

  /**
   * Row 0 is bound to item 1, which the server holds back, then at once to its own picture, which
   * is in memory: item 1's late picture must not land on it. Item 2's picture is missing.
   */
  private static void pictureRowsShowTheirOwnPictureOrStopTheSpinner(Activity screen) {
    View root = screen.getWindow().getDecorView();
    RecyclerView.ViewHolder row = HomeTest.row(root, 0);
    ImageView picture = row.itemView.findViewById(R.id.image_view);
    // Row 0's own picture shows first; the adapter sets it as the ImageView's background.
    AppFlow.waitFor("row picture", () -> picture.getBackground() != null);
    RecyclerView.Adapter adapter = ((RecyclerView) root.findViewById(R.id.my_recycler_view)).getAdapter();
    // Binding to item 1 starts a request the slow server holds for a second; rebinding to item 0
    // shows its picture from memory at once.
    adapter.onBindViewHolder(row, 1);
    adapter.onBindViewHolder(row, 0);
    // Two seconds outlasts the one-second hold, so item 1's picture has had time to arrive.
    long end = System.currentTimeMillis() + 2000;
    AppFlow.waitFor("late picture", () -> System.currentTimeMillis() > end);
    HomeTest.assertColour(Color.rgb(230, 80, 120), picture.getBackground());
    // Item 2's URL has no file, so the row's spinner must go once loading fails.
    View spinner = HomeTest.row(root, 2).itemView.findViewById(R.id.progress_bar);
    AppFlow.waitFor("failed picture", () -> spinner.getVisibility() == View.GONE);
  }

  @Test
  public void pictureRowsInTheStripAndTheCategoryGrid() throws Exception {
    ContentServer.start();
    // The port 8080 server waits a second before every reply, then sends love_frame2.png.
    HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
    slow.createContext("/", ex -> {
      byte[] png = Files.readAllBytes(new File("stubs/data/images/love_frame2.png").toPath());
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      ex.sendResponseHeaders(200, png.length);
      ex.getResponseBody().write(png);
      ex.close();
    });
    slow.start();
    try {
      String images = "http://content.example/images/";
      // Item 0 loads normally, item 1 waits on the slow server, and item 2 has no file.
      ArrayList<String> items = new ArrayList<>(Arrays.asList(images + "love_frame1.png",
          "http://content.example:8080/a.png", images + "none.png"));
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class);
      pictureRowsShowTheirOwnPictureOrStopTheSpinner(AppFlow.open(intent.putExtra("wallpaper", items)));
      // A new path, so the grid's item 1 is not a picture the strip already fetched.
      items.set(1, "http://content.example:8080/b.png");
      intent.setClass(RuntimeEnvironment.getApplication(), BgScreen.class).putExtra("wallpaper", items);
      pictureRowsShowTheirOwnPictureOrStopTheSpinner(AppFlow.open(intent));
    } finally {
      // Stopped in finally so the port is free even after a failed check.
      slow.stop(0);
    }
  }

  @Test
  public void stickersFromTheServerGoOnTheCanvasAndDrag() throws Exception {
    open(false);
    View strip = editor.findViewById(R.id.fragmentLayout);
    View wallpapers = strip.findViewById(R.id.my_recycler_view);
    navigate(R.id.sticker_button);
    // The strip's list is replaced by the sticker list; a different RecyclerView instance shows
    // the swap is done.
    AppFlow.waitFor("sticker list", () -> strip.findViewById(R.id.my_recycler_view) != wallpapers);
    HomeTest.row(strip, 0).itemView.performClick();
    // A new sticker becomes the canvas's last child.
    StickerView sticker = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
    ImageView picture = (ImageView) sticker.getChildAt(0);
    AppFlow.waitFor("sticker picture", () -> picture.getDrawable() != null);
    HomeTest.assertColour(Color.rgb(250, 200, 0), picture.getDrawable());

    long now = SystemClock.uptimeMillis();
    float x = sticker.getX();
    // DOWN at x 5 and then MOVE at 45: DragTouchListener keeps the offset from DOWN, so the
    // sticker's x grows by 40.
    sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    sticker.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 45, 25, 0));
    assertEquals(x + 40, sticker.getX(), 0.5);

    // The delete control, child 1, shows after the touch, and a tap on the canvas hides it.
    assertEquals(View.VISIBLE, sticker.getChildAt(1).getVisibility());
    canvas.performClick();
    assertEquals(View.GONE, sticker.getChildAt(1).getVisibility());
  }

  @Test
  public void stickerServerErrorsShowAToast() throws Exception {
    open(false);
    // With the content server down, opening the sticker list must end in the connection-error
    // toast.
    ContentServer.stop();
    try {
      navigate(R.id.sticker_button);
      String error = editor.getString(R.string.connection_error);
      AppFlow.waitFor("toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));

      // The reply is well formed but sparse, with one entry lacking a wallpaper key and one with
      // an empty list; it must load without the error toast.
      try (AppFlow.BodyServer server = new AppFlow.BodyServer("/stickers", "{\"datastatus\":\"ok\",\"data\":[{},{\"wallpaper\":[]}]}")) {
        navigate(R.id.image_button);
        // Leaving and coming back makes the editor ask again, this time of this server.
        navigate(R.id.sticker_button);
        Dialog progress = ShadowDialog.getLatestDialog();
        AppFlow.waitFor("short reply", () -> !progress.isShowing());
        assertFalse(error.equals(ShadowToast.getTextOfLatestToast()));
      }
    } finally {
      // Restarted for the tests that follow, whatever happens here.
      ContentServer.start();
    }
  }

  @Test
  public void pictureOnTopIsCroppedAndFades() throws Exception {
    open(false);
    navigate(R.id.image_object);
    File file = new File(editor.getCacheDir(), "picked.png");
    // A null window crops nothing away, so the overlay keeps the picked picture's 100-pixel width.
    pickAndCrop(picture(file, 100, 80, Color.BLUE), null);
    ImageView overlay = (ImageView) canvas.getChildAt(canvas.getChildCount() - 1);
    Bitmap shown = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
    assertEquals(100, shown.getWidth());
    SeekBar transparency = editor.findViewById(R.id.seekBarTrans);
    assertEquals(View.VISIBLE, transparency.getVisibility());
    // On applyTransparency's 0 to 200 scale, 100 gives alpha 255 - 25500/200 = 128, inside the
    // band checked.
    transparency.setProgress(100);
    int faded = ((BitmapDrawable) overlay.getDrawable()).getBitmap().getPixel(50, 40);
    assertTrue(Color.alpha(faded) > 100 && Color.alpha(faded) < 160);
  }

  @Test
  public void pictureAsBackgroundFromGalleryAndCamera() throws Exception {
    open(true);
    shadowOf(editor).clickMenuItem(R.id.image_bg);
    Dialog sources = ShadowDialog.getLatestDialog();
    sources.findViewById(R.id.galleryButton).performClick();
    File file = new File(editor.getCacheDir(), "gallery.png");
    // The window from 20 to 80 across and 10 to 50 down leaves a 60x40 background.
    pickAndCrop(picture(file, 120, 90, Color.GREEN), new Rect(20, 10, 80, 50));
    Bitmap background = ((BitmapDrawable) canvas.getBackground()).getBitmap();
    assertEquals(60, background.getWidth());
    assertEquals(40, background.getHeight());

    // The text editor is started with imageStatusValue set and the background picture as a file:
    // Uri.
    navigate(R.id.text_button);
    Intent text = shadowOf(editor).getNextStartedActivity();
    assertEquals(TextEditorActivity.class.getName(), text.getComponent().getClassName());
    assertTrue(text.getBooleanExtra("imageStatusValue", false));
    assertTrue(text.getStringExtra("uri").startsWith("file:"));

    shadowOf(editor).clickMenuItem(R.id.image_bg);
    ShadowDialog.getLatestDialog().findViewById(R.id.cameraButton).performClick();
    Uri output = shadowOf(editor).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    assertEquals("content", output.getScheme());
    // A 70x50 red picture is written to POST_IMAGE.jpg in external storage and the camera answer
    // carries no data; a 70-wide red background shows the editor read that file.
    picture(new File(Environment.getExternalStorageDirectory(), "POST_IMAGE.jpg"), 70, 50, Color.RED);
    pickAndCrop(null, null);
    assertEquals(70, ((BitmapDrawable) canvas.getBackground()).getBitmap().getWidth());
    HomeTest.assertColour(Color.RED, canvas.getBackground());
  }

  @Test
  public void saveWritesTheCanvasAsJpeg() throws Exception {
    open(true);
    // Save from the menu, with permission, writes one JPEG the canvas's width and announces it to
    // the media scanner.
    shadowOf(editor).clickMenuItem(R.id.save);
    File[] files = saved();
    assertEquals(1, files.length);
    Bitmap written = BitmapFactory.decodeFile(files[0].getPath());
    assertEquals(canvas.getWidth(), written.getWidth());
    Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    assertEquals(Uri.fromFile(files[0]), scan.getData());
    assertEquals("Your Image Save Succefully", ShadowToast.getTextOfLatestToast());

    // Back asks whether to save; yes finishes the editor and leaves at least the earlier file.
    editor.onBackPressed();
    ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    assertTrue(editor.isFinishing());
    assertTrue(saved().length >= 1);
  }

  @Test
  public void saveDialogNoClosesWithoutSaving() throws Exception {
    open(true);
    editor.onBackPressed();
    // No finishes the editor and writes nothing.
    ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
    assertTrue(editor.isFinishing());
    assertEquals(0, saved().length);
  }

  @Test
  public void saveWithoutPermissionAsksForItAndWritesNothing() throws Exception {
    open(false);
    shadowOf(editor).clickMenuItem(R.id.save);
    assertEquals(0, saved().length);
    // The permission request goes out through the home screen's static instance, not through the
    // editor.
    assertNotNull(shadowOf(com.zenroro.shayriapps.activity.HomeActivity.instance).getLastRequestedPermission());
  }

  @Test
  public void shareSendsTheCanvasThroughTheFileProvider() throws Exception {
    open(true);
    shadowOf(editor).clickMenuItem(R.id.share);
    Intent chooser = shadowOf(editor).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", stream.getScheme());
    assertEquals("com.zenroro.shayriapps.provider", stream.getAuthority());
    // The canvas is first written as Image-share.jpg under text_editor, then offered through the
    // authority package name + ".provider".
    assertTrue(new File(new File(Environment.getExternalStorageDirectory(), "text_editor"), "Image-share.jpg").isFile());
    assertFalse(send.getType().isEmpty());
  }

  @Test
  public void filterScreenShowsFiltersOfTheDesignAndSavesTheShownOne() throws Exception {
    open(true);
    navigate(R.id.filter);
    // The filter screen does not start at once, so the test waits for it.
    AppFlow.waitFor("filter screen", () -> shadowOf(editor).peekNextStartedActivity() != null);
    ImageFilterActivity filters = AppFlow.follow(editor, ImageFilterActivity.class);
    ImageView shown = filters.findViewById(R.id.image_view);
    Bitmap captured = ((BitmapDrawable) shown.getDrawable()).getBitmap();
    // The design captured from the canvas keeps the canvas's width.
    assertEquals(canvas.getWidth(), captured.getWidth());
    int before = captured.getPixel(10, 10);

    HomeTest.row(filters.getWindow().getDecorView(), 0).itemView.performClick();
    // Row 0 is FILTERS[0], whose three equal colour rows give equal red, green and blue.
    int grey = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(10, 10);
    assertTrue(grey != before);
    assertEquals(Color.red(grey), Color.green(grey));
    assertEquals(Color.green(grey), Color.blue(grey));

    filters.findViewById(R.id.save).performClick();
    File[] files = saved();
    assertEquals(1, files.length);
    assertTrue(files[0].getName().endsWith(".jpg"));
    Bitmap written = BitmapFactory.decodeFile(files[0].getPath());
    int pixel = written.getPixel(10, 10);
    // JPEG compression can shift channels slightly, so red and blue need only be within 6 of each
    // other.
    assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 6);
  }
}
