/*
 * Exercises the text editor that opens from the photo editor: picking a text, editing it, styling
 * it, undo and redo, and handing the styled text back. open() reaches it through HomeTest.editor()
 * and the bottom navigation. It keeps the photo editor, the text editor and the canvas's first
 * child view in fields, so the tests can check the same text view after it moves back to the photo
 * editor canvas. Dialogs are driven through the latest dialog Robolectric recorded, and the main
 * looper is idled where the code posts work.
 */
package com.zenroro.shayriapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenroro.shayriapps.activity.PhotoEditorActivity;
import com.zenroro.shayriapps.activity.TextEditorActivity;
import com.zenroro.shayriapps.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditorTest {
  private static final String HINDI = "तुम मेरी मुस्कान हो";
  private static final String ENGLISH = "Every heartbeat says your name.";
  private PhotoEditorActivity photoEditor;
  private TextEditorActivity editor;
  private TextView text;

  private void open() throws Exception {
    photoEditor = HomeTest.editor();
    ((BottomNavigationView) photoEditor.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.text_button);
    editor = AppFlow.follow(photoEditor, TextEditorActivity.class);
    text = (TextView) ((FrameLayout) editor.findViewById(R.id.canvas_view)).getChildAt(0);
  }

  /**
   * Clicks the given row of the text list dialog. Idling before lays out the rows so getChildAt
   * finds them, and idling after runs what the click posts. Row 0 is the Hindi text and row 1 the
   * English one.
   */
  private void pick(int row) {
    Dialog list = ShadowDialog.getLatestDialog();
    assertTrue(list.isShowing());
    ShadowLooper.idleMainLooper();
    ((ViewGroup) list.findViewById(R.id.list_data)).getChildAt(row).performClick();
    ShadowLooper.idleMainLooper();
  }

  private TextView firstFont() {
    RecyclerView fonts = editor.findViewById(R.id.font_view);
    AppFlow.waitFor("fonts", () -> fonts.findViewHolderForAdapterPosition(0) != null);
    return (TextView) fonts.findViewHolderForAdapterPosition(0).itemView;
  }

  /**
   * Collects matching views depth-first, parent before children, and returns the one at the index
   * in that order. An index past the last match throws.
   */
  private static <T extends View> T find(View view, Class<T> type, int index) {
    java.util.List<View> found = new java.util.ArrayList<>();
    collect(view, type, found);
    return type.cast(found.get(index));
  }

  private static void collect(View view, Class<?> type, java.util.List<View> found) {
    if (type.isInstance(view)) {
      found.add(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), type, found);
      }
    }
  }

  /**
   * Presses OK on the newest AppCompat AlertDialog and idles so the change is applied. The colour
   * dialog is a platform AlertDialog, so it is handled separately.
   */
  private void ok() {
    ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void pickingATextSetsItAndTheMatchingFonts() throws Exception {
    open();
    pick(0);
    assertEquals(HINDI, text.getText().toString());
    assertEquals(HINDI, PreferenceManager.getDefaultSharedPreferences(editor).getString("textData", null));
    // The first font preview shows a sample in the picked text's script: the escaped sample for
    // the Hindi text, AbCdEFG after switching to English.
    assertEquals("\u0906\u0907\u0915\u0916\u0917\u0918", firstFont().getText().toString());

    editor.findViewById(R.id.changeText).performClick();
    pick(1);
    assertEquals(ENGLISH, text.getText().toString());
    assertEquals("AbCdEFG", firstFont().getText().toString());
  }

  @Test
  public void editingTheTextKeepsItWhenTheFieldIsEmpty() throws Exception {
    open();
    pick(1);
    editor.findViewById(R.id.text_edit).performClick();
    Dialog edit = ShadowDialog.getLatestDialog();
    EditText field = edit.findViewById(R.id.editeText);
    assertEquals(ENGLISH, field.getText().toString());
    field.setText("Hello there");
    edit.findViewById(R.id.ok).performClick();
    assertEquals("Hello there", text.getText().toString());

    editor.findViewById(R.id.text_edit).performClick();
    edit = ShadowDialog.getLatestDialog();
    ((EditText) edit.findViewById(R.id.editeText)).setText("");
    edit.findViewById(R.id.ok).performClick();
    assertEquals("Hello there", text.getText().toString());
    assertEquals("Please Fill Text", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void stylingTheText() throws Exception {
    open();
    pick(1);
    editor.findViewById(R.id.text_color).performClick();
    ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    // Confirming the colour dialog without changes gives red, and the shadow checked further down
    // takes that same colour.
    assertEquals(Color.RED, text.getCurrentTextColor());

    editor.findViewById(R.id.text_size).performClick();
    find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SeekBar.class, 0).setProgress(30);
    ok();
    // Seek bar progress is a size in sp, so 30 becomes 30 times scaledDensity pixels.
    assertEquals(30 * editor.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.1);

    editor.findViewById(R.id.text_shadow).performClick();
    View shadowDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    // The third seek bar in the shadow dialog sets the radius. The dx of 5 comes from the dialog's
    // other controls, left unchanged.
    find(shadowDialog, SeekBar.class, 2).setProgress(8);
    ok();
    assertEquals(8, text.getShadowRadius(), 0.01);
    assertEquals(5, text.getShadowDx(), 0.01);
    assertEquals(Color.RED, text.getShadowColor());

    editor.findViewById(R.id.text_left).performClick();
    // Left and right are read through the horizontal mask, since vertical bits may also be set,
    // while center must equal Gravity.CENTER exactly.
    assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    editor.findViewById(R.id.text_right).performClick();
    assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    editor.findViewById(R.id.text_center).performClick();
    assertEquals(Gravity.CENTER, text.getGravity());

    editor.findViewById(R.id.text_gradient).performClick();
    assertTrue(text.getPaint().getShader() instanceof RadialGradient);

    // Bold toggles, so a second click removes it.
    editor.findViewById(R.id.text_bold).performClick();
    assertTrue(text.getTypeface().isBold());
    editor.findViewById(R.id.text_bold).performClick();
    assertFalse(text.getTypeface().isBold());

    firstFont().performClick();
    assertNotSame(Typeface.DEFAULT, text.getTypeface());
  }

  @Test
  public void undoAndRedoStepThroughTheRecordedStyles() throws Exception {
    open();
    pick(1);
    FrameLayout canvas = editor.findViewById(R.id.canvas_view);
    // Records the size before any change, so the two undos can be checked against it.
    float size = text.getTextSize();
    editor.findViewById(R.id.text_size).performClick();
    find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SeekBar.class, 0).setProgress(30);
    ok();
    float bigger = text.getTextSize();
    editor.findViewById(R.id.text_shadow).performClick();
    // Confirming the shadow dialog untouched still records a shadow step, with radius 5.
    ok();
    editor.findViewById(R.id.text_undo).performClick();
    // Undo leaves exactly one view on the canvas, showing the earlier state instead of adding a
    // second one. The first undo removes only the shadow; the second also restores the starting
    // size.
    assertEquals(1, canvas.getChildCount());
    TextView shown = (TextView) canvas.getChildAt(0);
    assertEquals(bigger, shown.getTextSize(), 0.1);
    assertEquals(0, shown.getShadowRadius(), 0.01);
    editor.findViewById(R.id.text_undo).performClick();
    assertEquals(size, ((TextView) canvas.getChildAt(0)).getTextSize(), 0.1);

    // Two redos reapply both steps in order, and the text itself is unchanged throughout.
    editor.findViewById(R.id.text_redo).performClick();
    editor.findViewById(R.id.text_redo).performClick();
    shown = (TextView) canvas.getChildAt(0);
    assertEquals(bigger, shown.getTextSize(), 0.1);
    assertEquals(5, shown.getShadowRadius(), 0.01);
    assertEquals(ENGLISH, shown.getText().toString());
    ShadowLooper.idleMainLooper();
    // Done moves the view shown after redo into the photo editor's canvas.
    shadowOf(editor).clickMenuItem(R.id.action_done);
    assertSame(photoEditor.findViewById(R.id.canvas_view), shown.getParent());
  }

  @Test
  public void doneHandsTheStyledTextToThePhotoEditor() throws Exception {
    open();
    pick(1);
    editor.findViewById(R.id.text_bold).performClick();
    shadowOf(editor).clickMenuItem(R.id.action_done);
    assertTrue(editor.isFinishing());
    // Done saves a Base64 PNG of the text view under bitmapImages. Its width equals the view's
    // width, and the same view, still bold, moves into the photo editor canvas.
    String stored = PreferenceManager.getDefaultSharedPreferences(editor).getString("bitmapImages", null);
    byte[] png = Base64.decode(stored, Base64.DEFAULT);
    Bitmap drawn = BitmapFactory.decodeByteArray(png, 0, png.length);
    assertEquals(text.getWidth(), drawn.getWidth());
    FrameLayout canvas = photoEditor.findViewById(R.id.canvas_view);
    assertSame(canvas, text.getParent());
    assertEquals(ENGLISH, text.getText().toString());
    assertTrue(text.getTypeface().isBold());
  }

  @Test
  public void hindiIsToldByDevanagariLetters() {
    assertTrue(AppUtils.isHindi(HINDI));
    // A string with any Devanagari, even mostly English, counts as Hindi, and plain English does
    // not.
    assertTrue(AppUtils.isHindi("Love you, जान"));
    assertFalse(AppUtils.isHindi(ENGLISH));
  }
}
