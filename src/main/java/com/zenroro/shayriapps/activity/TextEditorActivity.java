/*
 * Runs the screen where the user picks a line of text, places it on a canvas over a background
 * image and styles it. The picked strings arrive in the intent. The background comes either from a
 * web URL through Glide or from a local file path. Style dialogs from the EditorHelper singleton
 * report back through a PaintListener, and each reported change adds a styled snapshot to an undo
 * list. Undo and redo replace the one text view on the canvas with a copy of a snapshot, so every
 * handler reads the textView field fresh. When the user leaves, the text view is serialized into
 * default shared preferences under "bitmapImages", and the last picked text is kept under
 * "textData" for the next start.
 */
package com.zenroro.shayriapps.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.touch.drag.DragTouchListener;
import com.app.base.BaseActivity;
import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.adapter.MixedAdapter;
import com.zenroro.shayriapps.ads.AdLauncher;
import com.zenroro.shayriapps.listener.ItemClickListener;
import com.zenroro.shayriapps.listener.PaintListener;
import com.zenroro.shayriapps.utils.AppUtils;
import com.zenroro.shayriapps.utils.EditorHelper;
import com.zenroro.shayriapps.utils.TextSelector;
import com.zenroro.shayriapps.view.FontEditableTextView;

import java.util.ArrayList;

public class TextEditorActivity extends BaseActivity implements View.OnClickListener {
    private EditorHelper textStyleManager;
    private FrameLayout canvasView;
    /**
     * The single text view on the canvas that every style action changes; undo and redo replace it
     * with a new view.
     */
    private TextView textView;

    private Dialog listDialog;
    private ArrayList<String> textList;

    private MixedAdapter fontAdapter;
    /**
     * Fifteen font asset file names, all with the "hi" prefix or all with the "en" prefix as set
     * by hindiFonts; rebuilt by loadFontNames and pushed to fontAdapter by refreshFontList.
     */
    private ArrayList<String> fontNames;

    /**
     * Counts recorded style changes; recordUndoState also uses it as the insert index and view id
     * of the next snapshot.
     */
    private int nextViewId;

    private SharedPreferences prefs;

    /**
     * shadowColor is the colour the next setShadow call uses; the style listener's setAlpha
     * overwrites it.
     */
    private int textColor = Color.RED, shadowColor = Color.RED;
    /**
     * hindiFonts picks the font name prefix. boldEnabled being true means the next bold press
     * applies bold.
     */
    private boolean hindiFonts = true, boldEnabled = true;
    /**
     * Snapshots of the text style; entry 0 is the base state captured in onCreate.
     */
    private ArrayList<TextView> undoList;
    /**
     * One past the index of the snapshot shown; it starts at 0 and is set to the list size after
     * each recorded change.
     */
    private int undoIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editing);
        context = this;

        textList = new ArrayList<>();
        undoList = new ArrayList<>();

        // Font names must exist before setupFontRecycler hands the list to its adapter.
        loadFontNames();

        textStyleManager = EditorHelper.getInstance();
        // Style changes made in the helper's dialogs come back through this listener. They act on
        // whatever view textView holds at that moment.
        textStyleManager.init(this, createStyleListener());

        canvasView = findViewById(R.id.canvas_view);
        TextView textView = new TextView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(20f);
        this.textView = textView;
        canvasView.addView(textView);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // This entry stays until saveAndFinish replaces it with the serialized text view.
        editor.putString("bitmapImages", "hello");
        editor.commit();

        AppUtils.logScreen(this, "Edit Text Data");

        // Replaces the empty list created above with the strings passed by the caller.
        textList = getIntent().getStringArrayListExtra("textList");

        String bgUrl = getIntent().getExtras().getString("bgUrl");
        boolean isLocal = getIntent().getExtras().getBoolean("imageStatusValue");
        // A non-local background is loaded only when it is an http or https URL; any other string
        // leaves the canvas without a background.
        if (!isLocal) {
            if (bgUrl.startsWith("http://") || bgUrl.startsWith("https://"))
                loadBackgroundImage(bgUrl);
        } else {
            String localPath = getIntent().getExtras().getString("uri");
            if (localPath != null && localPath.length() > 0) {
                Uri bgUri = Uri.parse(localPath);
                System.out.println("uri Value " + bgUri);
                Bitmap bg = textStyleManager.loadScaledBitmap(bgUri.getPath(), this);
                BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), bg);
                canvasView.setBackground(bgDrawable);
            }
        }
        // The text picker opens at once. Its picks and the font row's picks share the same
        // handler.
        showTextSelectDialog();
        bindClickListeners();
        setupFontRecycler();
        checkSavedTextView();

        // Restores the text last picked from the list in an earlier session, if there was one.
        String textData = prefs.getString("textData", "");
        if (textData.length() > 0) {
            textView.setText(textData);
        }

        // The base snapshot is taken after the saved text is restored, so undo can never go back
        // past this state.
        undoList.add(styledCopy(textView));
        textView.setTextColor(getResources().getColor(R.color.white));

        LinearLayout adLayout = findViewById(R.id.adView);
        AdLauncher.showBanner(this, adLayout);
        // Only this first view gets its drag listener here; styledCopy gives each replacement view
        // its own.
        textView.setOnTouchListener(new DragTouchListener());
        setupUndoRedo();
    }

    /**
     * Wires the undo and redo buttons to step undoIndex through undoList. Each step puts a fresh
     * copy of the chosen snapshot on the canvas, so the stored snapshots are never attached to a
     * view tree.
     */
    private void setupUndoRedo() {
        Button undo = findViewById(R.id.text_undo);
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < undoList.size(); i++) {
                    System.out.println("text data " + undoList.get(i).getTextSize());
                }
                // The entry shown is the one before undoIndex, down to the base entry 0. For
                // example, with 3 entries and undoIndex 3, undoIndex becomes 2 and entry 1 is shown.
                if (undoIndex > 1) {
                    undoIndex -= 1;
                    final TextView entry = undoList.get(undoIndex - 1);
                    TextView updateText = styledCopy(entry);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    updateText.setLayoutParams(params);

                    // The copy of the entry replaces the text view on the canvas and is edited
                    // from now on.
                    canvasView.removeAllViews();
                    canvasView.addView(updateText, params);
                    textView = updateText;
                }
            }
        });
        Button redo = findViewById(R.id.text_redo);
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward only while a later entry exists. As with undo, the entry shown is
                // the one before the new undoIndex.
                if (undoIndex < undoList.size()) {
                    undoIndex += 1;
                    // Right after onCreate, undoIndex is 0 and the list holds one entry, so the
                    // first redo moves undoIndex to 1 and shows the base entry 0.
                    final TextView updateText = styledCopy(undoList.get(undoIndex - 1));
                    canvasView.removeAllViews();
                    canvasView.addView(updateText);
                    textView = updateText;

                    System.out.println("undo position " + undoIndex);
                }
            }
        });
    }

    /**
     * Decodes the URL as a bitmap, caching it on disk. Once it is ready, the callback sets the
     * bitmap as the canvas background.
     */
    private void loadBackgroundImage(String bgUrl) {
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Drawable bg = new BitmapDrawable(context.getResources(), resource);
                canvasView.setBackground(bg);
            }
        };
        Glide.with(this)
                .load(bgUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(target);
    }

    /**
     * Builds names such as "hi1.ttf" through "hi15.ttf" when hindiFonts is true, or "en1.ttf"
     * through "en15.ttf" otherwise.
     */
    private void loadFontNames() {
        if (fontNames != null) {
            fontNames = null;
        }
        fontNames = new ArrayList<>();
        int maxFonts = 15;
        for (int i = 0; i < maxFonts; i++) {
            String fontName = "en";
            if (hindiFonts) {
                fontName = "hi";
            }
            // For example, i = 0 with hindiFonts true gives "hi" + 1 + ".ttf", which is "hi1.ttf".
            fontName += (i + 1) + ".ttf";
            fontNames.add(fontName);
        }
    }

    /**
     * Each callback changes textView and then records a snapshot, so every style change from the
     * helper can be undone one at a time.
     */
    private PaintListener createStyleListener() {
        PaintListener listener = new PaintListener() {
            @Override
            public void setColor(int color) {
                textView.setTextColor(color);
                recordUndoState();
            }

            @Override
            public void setTextSize(float size) {
                textView.setTextSize(size);
                recordUndoState();
            }

            @Override
            public void setAlpha(int value) {
                // Only stores the value for the next shadow; the snapshot recorded here has the
                // same look as the previous one.
                shadowColor = value;
                recordUndoState();
            }

            @Override
            public void setShadow(int x, int y, int blur) {
                textView.setShadowLayer(blur, x, y, shadowColor);
                recordUndoState();
            }

            @Override
            public void setShader(Shader shader) {
                // The layer type is set to software before the shader is applied, and styledCopy
                // carries both the layer type and the shader over to every snapshot.
                textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                textView.getPaint().setShader(shader);
                recordUndoState();
            }
        };
        return listener;
    }

    /**
     * With the base entry at index 0 and one entry per earlier call, the incremented nextViewId
     * equals the list size here, so the new snapshot is appended. Setting undoIndex to the size
     * makes the new snapshot the current one.
     */
    private void recordUndoState() {
        nextViewId += 1;
        TextView entry = styledCopy(textView);
        // Each entry is a copy of the text view's style, with the id of its index.
        entry.setId(nextViewId);
        undoList.add(nextViewId, entry);
        undoIndex = undoList.size();
        System.out.println("undo list Data size" + entry.getTextSize());
    }

    /**
     * A new text view with the recorded style of the given one (colour, size, shadow and shader),
     * and the text, typeface, gravity, place and layout of the current text view, which undo
     * leaves as they are.
     */
    private TextView styledCopy(TextView style) {
        TextView copy = new TextView(this);
        copy.setLayoutParams(textView.getLayoutParams());
        copy.setText(textView.getText());
        copy.setTypeface(textView.getTypeface());
        copy.setGravity(textView.getGravity());
        copy.setX(textView.getX());
        copy.setY(textView.getY());
        copy.setOnTouchListener(new DragTouchListener());
        copy.setTextColor(style.getCurrentTextColor());
        // getTextSize returns pixels, so the size is set back in pixels. A 40px source stays 40px
        // instead of being read again as scaled units.
        copy.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        copy.setShadowLayer(style.getShadowRadius(), style.getShadowDx(), style.getShadowDy(), style.getShadowColor());
        copy.setLayerType(style.getLayerType(), null);
        copy.getPaint().setShader(style.getPaint().getShader());
        return copy;
    }

    private void bindClickListeners() {
        findViewById(R.id.changeText).setOnClickListener(this);
        findViewById(R.id.text_gradient).setOnClickListener(this);
        findViewById(R.id.text_edit).setOnClickListener(this);
        findViewById(R.id.text_color).setOnClickListener(this);
        findViewById(R.id.text_shadow).setOnClickListener(this);
        findViewById(R.id.text_size).setOnClickListener(this);
        findViewById(R.id.text_center).setOnClickListener(this);
        findViewById(R.id.text_right).setOnClickListener(this);
        findViewById(R.id.text_left).setOnClickListener(this);
        findViewById(R.id.text_font).setOnClickListener(this);
        findViewById(R.id.text_bold).setOnClickListener(this);
    }

    /**
     * Builds a new dialog on each call. Its single-column list shows textList, and a pick goes
     * through createTextPickListener.
     */
    private void showTextSelectDialog() {
        if (listDialog != null) {
            listDialog = null;
        }
        listDialog = new Dialog(this);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(R.layout.activity_shayari_list);
        listDialog.setCancelable(true);

        FontEditableTextView toolBarText = listDialog.findViewById(R.id.tool_bar_text);
        toolBarText.setText("Select Text");
        RecyclerView recyclerView = listDialog.findViewById(R.id.list_data);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);

        ItemClickListener listener = createTextPickListener();
        MixedAdapter listAdapter = new MixedAdapter(this, textList, listener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);
        listDialog.show();
    }

    // Font file names change the typeface; any other item replaces the text
    private ItemClickListener createTextPickListener() {
        ItemClickListener listener = s -> {
            if (s.contains(".ttf")) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + s);
                textView.setTypeface(tf);
            } else {
                // A new text decides whether the font row offers the "hi" or the "en" fonts.
                hindiFonts = AppUtils.isHindi(s);
                refreshFontList();
                SharedPreferences.Editor editor = prefs.edit();
                // Saved so that onCreate can restore this text the next time the screen opens.
                editor.putString("textData", s);
                editor.commit();

                System.out.println("textdata " + s);
                if (s != null) {
                    textView.setText(s);
                }
            }
            // Runs after font picks as well as text picks, so the list dialog closes either way.
            listDialog.dismiss();
        };
        return listener;
    }

    /**
     * Rebuilds fontNames from the current hindiFonts. The adapter is updated only after
     * setupFontRecycler has created it; before that, only the list is rebuilt.
     */
    private void refreshFontList() {
        loadFontNames();
        if (fontAdapter != null) {
            fontAdapter.setItems(fontNames);
        }
    }

    /**
     * The font row uses the same pick handler as the text dialog. Its items all end in ".ttf", so
     * a tap here only changes the typeface.
     */
    private void setupFontRecycler() {
        RecyclerView fontRecyclerView = findViewById(R.id.font_view);
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        ItemClickListener listener = createTextPickListener();
        fontAdapter = new MixedAdapter(this, fontNames, listener);
        fontRecyclerView.setLayoutManager(llm);
        fontRecyclerView.setAdapter(fontAdapter);
    }

    /**
     * Closes any open text picker, then saves the text view and ends the activity; the done menu
     * item also goes through here.
     */
    @Override
    public void onBackPressed() {
        if (listDialog != null) {
            listDialog.cancel();
        }
        saveAndFinish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.changeText:
                showTextSelectDialog();
                break;
            case R.id.text_edit:
                showEditTextDialog();
                break;
            case R.id.text_color:
                // Opens the colour picker with textColor as its starting colour; the chosen colour
                // comes back through the listener's setColor.
                textStyleManager.showColorPicker(1, this, textColor);
                break;
            case R.id.text_shadow:
                textStyleManager.showShadowDialog(this);
                break;
            case R.id.text_size:
                // Passes the current size in pixels, cut down to an int.
                int curFontSize = (int) textView.getTextSize();
                textStyleManager.showFontSizeDialog(curFontSize, this);
                break;
            case R.id.text_center:
                textView.setGravity(Gravity.CENTER);
                break;
            case R.id.text_right:
                textView.setGravity(Gravity.RIGHT);
                break;
            case R.id.text_left:
                textView.setGravity(Gravity.LEFT);
                break;
            case R.id.text_gradient:
                // These are the laid-out sizes, which are 0 until the view has been measured.
                int width = textView.getWidth();
                int height = textView.getHeight();
                textStyleManager.applyRadialGradient(width, height);
                break;
            case R.id.text_font:
                refreshFontList();
                break;
            case R.id.text_bold:
                // Bold replaces the whole typeface with the default bold face, so a font picked
                // from assets is dropped. Neither bold nor gravity changes are recorded for undo.
                if (boldEnabled) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    boldEnabled = false;
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                    boldEnabled = true;
                }
                break;
        }
    }

    /**
     * Opens an edit dialog filled with the current text. OK applies the change through
     * onEditTextConfirmed, and cancel leaves the text unchanged.
     */
    private void showEditTextDialog() {
        final Dialog editTextDialog = new Dialog(this);
        editTextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editTextDialog.setContentView(R.layout.custom_edittext_layout);
        editTextDialog.setCancelable(true);
        final EditText editText = editTextDialog.findViewById(R.id.editeText);
        editText.setText(textView.getText());
        Button ok = editTextDialog.findViewById(R.id.ok);
        Button cancel = editTextDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(view -> onEditTextConfirmed(editText, editTextDialog, view));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextDialog.cancel();
            }
        });
        editTextDialog.show();
    }

    private void onEditTextConfirmed(EditText editText, Dialog editTextDialog, View view) {
        // Empty input keeps the old text and shows a toast; the dialog closes in both cases.
        if (editText.getText().toString().length() > 0) {
            textView.setText(editText.getText().toString());
        } else {
            Toast.makeText(context, "Please Fill Text", Toast.LENGTH_LONG).show();
        }
        editTextDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.text_done, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_done) {
            onBackPressed();
        }

        return true;
    }

    /**
     * Passes the final text view to the TextSelector singleton, then serializes and encodes it.
     * The encoded string is stored under "bitmapImages", after the old "bitmapImages" and
     * "textviewobj" entries are removed and committed.
     */
    private void saveAndFinish() {
        TextSelector.getInstance().selectTextView(textView);
        String encoded = AppUtils.encode(AppUtils.serializeTextView(textView));

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("bitmapImages");
        editor.remove("textviewobj");
        editor.commit();
        editor.putString("bitmapImages", encoded);
        editor.commit();
        finish();
    }

    private void checkSavedTextView() {
        String imageString = prefs.getString("textviewobj", "not");
        if (imageString.equals("not")) {
        } else {
        }
    }

    /**
     * Set to this activity in onCreate. It is used inside anonymous listeners and callbacks, where
     * this refers to the inner object.
     */
    private Context context;

}
