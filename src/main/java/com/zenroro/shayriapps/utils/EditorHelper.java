/*
 * Drives the editor's helper UI: it launches a gallery or camera picker, shows font-size, color
 * and shadow dialogs, downsamples large images and builds random radial gradients. One shared
 * instance comes from getInstance and must be given an activity, a Random and, for anything that
 * changes a style, a PaintListener through init first. Dialog choices are not returned; the Ok
 * handlers push them straight to that PaintListener. The camera path stores a file Uri that the
 * caller reads back with getImageUri once the result arrives.
 */
package com.zenroro.shayriapps.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.zenroro.shayriapps.listener.PaintListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

public class EditorHelper {
    private Activity activity;
    private static EditorHelper instance;
    /**
     * Receives every style change from the dialogs and the gradient; it is only set by the
     * two-argument init, and those paths depend on it.
     */
    private PaintListener styleEditor;
    /**
     * Set by either init and used for the gradient colors.
     */
    private Random random;

    /**
     * Lazily creates the one shared helper; its state persists across callers, so a later init
     * replaces the activity and listener for everyone.
     */
    public static EditorHelper getInstance() {
        if (instance == null) {
            instance = new EditorHelper();
        }
        return instance;
    }

    /**
     * Full setup, needed before any dialog or gradient, since they report through styleEditor.
     */
    public void init(Activity activity, PaintListener styleEditor) {
        this.activity = activity;
        this.styleEditor = styleEditor;
        random = new Random();
    }

    /**
     * Lighter setup that leaves styleEditor as it was; this suits image picking and bitmap
     * loading, which never touch it.
     */
    public void init(Activity activity) {
        this.activity = activity;
        random = new Random();
    }

    /**
     * Source 1 opens a gallery chooser with request code 1, and source 2 opens the camera with
     * request code 2. Any other source does nothing.
     */
    public void pickImage(int source, Activity activity) {
        switch (source) {
            case 1:
                Intent galleryintent = new Intent();
                galleryintent.setType("image/*");
                galleryintent.setAction(Intent.ACTION_GET_CONTENT);
                activity.startActivityForResult(Intent.createChooser(galleryintent, "Complete action using"), 1);
                break;
            case 2:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture target has a fixed name at the external storage root, so each photo
                // overwrites the previous one.
                File f = new File(android.os.Environment.getExternalStorageDirectory(), "POST_IMAGE.jpg");
                // The camera app gets a content Uri from the FileProvider, since Android 7 refuses
                // to hand file Uris to another app.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", f));
                // The plain file Uri, not the content Uri, is kept so getImageUri can return the
                // file location after the camera returns with request code 2.
                imageUri = Uri.fromFile(f);
                activity.startActivityForResult(cameraIntent, 2);
                break;
        }
    }

    /**
     * Shows a 0 to 40 seek bar; on Ok the bar position goes to setTextSize as a float, on the same
     * scale the given pixel size was converted to, not in pixels.
     */
    public void showFontSizeDialog(int textSize, Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Set Font Size");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final SeekBar seekBar = new SeekBar(activity);
        System.out.println("text size" + textSize);
        seekBar.setMax(40);
        // The cast truncates, so a converted 18.7 starts the bar at 18, and an unchanged Ok then
        // sends 18.0; a value above 40 shows as 40.
        seekBar.setProgress((int) AppUtils.convertPixelsToSp(activity, textSize));
        layout.addView(seekBar);
        builder.setView(layout);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        float progress = seekBar.getProgress();
                        styleEditor.setTextSize(progress);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                    }
                });
        builder.show();

    }

    /**
     * Opens the picker preset to initialColor; mode 1 sends the pick to setColor and mode 2 to
     * setAlpha, while any other mode, or Cancel, changes nothing.
     */
    public void showColorPicker(final int mode, Activity activity, int initialColor) {
        new AmbilWarnaDialog(activity,
                initialColor, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                switch (mode) {
                    case 1:
                        styleEditor.setColor(color);
                        break;
                    case 2:
                        // setAlpha receives the whole chosen color int, not a separate alpha
                        // value.
                        styleEditor.setAlpha(color);
                        break;
                }
            }
        }).show();
    }

    /**
     * Builds a form with a shadow-color button and three bars: X and Y offset from 0 to 20 and
     * radius from 0 to 50, each starting at 5.
     */
    public void showShadowDialog(Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Set Shadow Data");
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Button setColorBtn = new Button(activity);
        setColorBtn.setText("Choose Shadow Color");
        linearLayout.addView(setColorBtn);
        TextView offsetText = new TextView(activity);
        offsetText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        offsetText.setText("Offset X");
        linearLayout.addView(offsetText);
        final SeekBar offsetXSeekbar = new SeekBar(activity);
        // setProgress runs before setMax; 5 is within the default maximum, so it survives, and it
        // also fits the new maximum of 20.
        offsetXSeekbar.setProgress(5);
        offsetXSeekbar.setMax(20);
        linearLayout.addView(offsetXSeekbar);
        TextView offsetText1 = new TextView(activity);
        offsetText1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        offsetText1.setText("Offset Y");
        linearLayout.addView(offsetText1);
        final SeekBar offsetYSeekbar = new SeekBar(activity);
        offsetYSeekbar.setProgress(5);
        offsetYSeekbar.setMax(20);
        linearLayout.addView(offsetYSeekbar);
        TextView offsetRText = new TextView(activity);
        offsetRText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        offsetRText.setText("Set Radius");
        linearLayout.addView(offsetRText);
        final SeekBar radiusSeekbar = new SeekBar(activity);
        radiusSeekbar.setProgress(5);
        radiusSeekbar.setMax(50);
        linearLayout.addView(radiusSeekbar);
        builder.setView(linearLayout);
        setColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen color goes out through mode 2 as soon as the picker's Ok is pressed,
                // apart from this dialog, so cancelling the shadow dialog afterwards does not undo
                // it.
                showColorPicker(2, activity, Color.parseColor("#808000"));

            }
        });
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int offsetX = offsetXSeekbar.getProgress();
                        int offsetY = offsetYSeekbar.getProgress();
                        int radius = radiusSeekbar.getProgress();
                        // Bar positions are passed unscaled; untouched bars send 5, 5, 5.
                        styleEditor.setShadow(offsetX, offsetY, radius);
                        dialog.dismiss();
                    }

                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Returns the file Uri from the latest camera pick on this instance, or null if there has been
     * none.
     */
    public Uri getImageUri() {
        return imageUri;
    }

    Uri imageUri;

    /**
     * Decodes the image at a file path and brings anything over 1.2 million pixels down to about
     * that count, keeping its aspect ratio; it returns null when the file can't be opened or read.
     */
    public Bitmap loadScaledBitmap(String path, Context context) {
        Uri imageURI = Uri.fromFile(new File(path));
        try {
            InputStream is = context.getContentResolver()
                    .openInputStream(imageURI);
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This first pass reads only the dimensions and allocates no pixels; the stream is
            // reopened below because this pass used it up.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, o);
            is.close();

            // find the smallest scale that keeps the pixel count under the limit
            int scale = 1;
            // The pixel count falls with the square of the scale. For example, 4000x3000 is
            // 12,000,000 pixels; scale 3 gives about 1,333,333, still over the limit, and scale 4
            // gives 750,000, so the loop stops at 4.
            while ((o.outWidth * o.outHeight) * (1 / Math.pow(scale, 2)) > 1.2E06) {
                scale++;
            }
            Log.d("", "scale = " + scale + ", orig-width: " + o.outWidth
                    + ", orig-height: " + o.outHeight);
            Bitmap b = null;

            is = context.getContentResolver().openInputStream(imageURI);

            // if scale = 1 means we dont have to scale bitmap
            if (scale == 1)
                b = BitmapFactory.decodeStream(is);
            else {
                // decode with a sample size first, then scale to the exact limit
                scale--;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Stepping back one scale (from 4 to 3 in the example) samples to a size that
                // stays above the limit, so the exact resize below shrinks the image rather than
                // enlarging it.
                options.inSampleSize = scale;
                Bitmap scaledBitmap = BitmapFactory.decodeStream(is, null,
                        options);
                int h = scaledBitmap.getHeight();
                int w = scaledBitmap.getWidth();
                Log.d("", "1th scale operation dimenions - width: " + w
                        + ", height: " + h);
                // Solves x*y = 1.2E06 with x/y = w/h. For a 4:3 bitmap, y = sqrt(900000), about
                // 948.7, and x is about 1264.9, truncated to 1264x948.
                double y = (Math
                        .sqrt(1.2E06 / (((double) w) / h)));
                double x = (y / h) * w;

                Bitmap scaledBitmap2 = Bitmap.createScaledBitmap(scaledBitmap,
                        (int) x, (int) y, true);
                // The sampled bitmap is freed once the resized copy exists; only scaledBitmap2 is
                // returned.
                scaledBitmap.recycle();
                System.gc();
                b = scaledBitmap2;
            }

            is.close();
            return b;
        } catch (IOException e) {
            // A missing path ends here, because the FileNotFoundException from openInputStream is
            // an IOException, and the caller gets null.
            Log.e("", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Gives styleEditor a radial gradient between two random colors, with its center anywhere in
     * [0,w) x [0,h) and a radius in [0,w). The geometry uses a fresh Random, while the colors use
     * the field set by init.
     */
    public void applyRadialGradient(int w,int h){
        try {
            Point centerPoint = new Point(w, h);
            Random rnd = new Random();
            final int colors[] = new int[]{
                    AppUtils.randomColor(random),
                    AppUtils.randomColor(random)};
            // With null positions the two colors spread evenly out to the radius, and REPEAT
            // tiling repeats the rings beyond it.
            RadialGradient shader = new RadialGradient(rnd.nextInt(centerPoint.x), rnd.nextInt(centerPoint.y), rnd.nextInt(centerPoint.x), colors, null, Shader.TileMode.REPEAT);
            styleEditor.setShader(shader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
