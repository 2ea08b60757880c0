/*
 * Checks the My Creations grid that lists pictures saved in the text_editor folder on external
 * storage, opens one full size, and reloads while open when the editor saves. Each test reaches
 * the grid through the main screen's bottom navigation, and the files are written before the grid
 * is opened, since it reads the folder when it starts.
 */
package com.zenroro.shayriapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenroro.shayriapps.activity.MyDesignActivity;
import com.zenroro.shayriapps.activity.ViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyDesignsTest {
  /**
   * The folder the grid reads and the editor saves into.
   */
  private final File folder = new File(Environment.getExternalStorageDirectory(), "text_editor");

  private MyDesignActivity myDesigns() {
    MainActivity main = AppFlow.main();
    ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.save_creation);
    MyDesignActivity designs = AppFlow.follow(main, MyDesignActivity.class);
    // Idling lets the grid finish loading before its item count is read.
    ShadowLooper.idleMainLooper();
    return designs;
  }

  private int shown(MyDesignActivity designs) {
    return ((RecyclerView) designs.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount();
  }

  @Test
  public void savedPicturesAreListedAndOtherFilesLeftOut() throws Exception {
    folder.mkdirs();
    EditorTest.picture(new File(folder, "Image-1.jpg"), 300, 200, Color.BLUE);
    EditorTest.picture(new File(folder, "Image-2.jpg"), 100, 100, Color.GREEN);
    // A non-picture file sits beside the two JPEGs, so a count of 2 shows it was left out.
    try (FileWriter notes = new FileWriter(new File(folder, "notes.txt"))) {
      notes.write("not a picture");
    }
    assertEquals(2, shown(myDesigns()));
  }

  @Test
  public void noFolderShowsAnEmptyGrid() {
    // The folder is not created here, so the grid must come up empty instead of failing.
    assertEquals(0, shown(myDesigns()));
  }

  @Test
  public void tappingOneShowsIt() throws Exception {
    folder.mkdirs();
    File picture = new File(folder, "Image-7.jpg");
    EditorTest.picture(picture, 300, 200, Color.BLUE);
    MyDesignActivity designs = myDesigns();
    // Tapping the only picture passes its file path as UriImage. The viewer then shows it at the
    // 300-pixel width it was written with.
    HomeTest.row(designs.getWindow().getDecorView(), 0).itemView.performClick();
    ViewActivity view = AppFlow.follow(designs, ViewActivity.class);
    assertEquals(picture.getPath(), view.getIntent().getStringExtra("UriImage"));
    android.view.ViewGroup content = view.findViewById(android.R.id.content);
    BitmapDrawable drawable = (BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable();
    assertEquals(300, drawable.getBitmap().getWidth());
  }

  @Test
  public void aSaveInTheEditorReloadsTheOpenList() throws Exception {
    // Storage permissions are granted first so the editor's save can write. The grid stays open
    // while the editor saves, and its count going from 0 to 1 shows it reloaded without being
    // reopened.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    MyDesignActivity designs = myDesigns();
    assertEquals(0, shown(designs));
    shadowOf(HomeTest.editor()).clickMenuItem(R.id.save);
    assertEquals(1, shown(designs));
  }
}
