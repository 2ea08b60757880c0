/*
 * Static helpers the screens call: store links and sharing, fragment swaps, bitmap scaling, fading
 * and capture, writing pictures to the cache or to external storage, one reload listener for the
 * saved-pictures list, and small text and colour conversions. Most are stateless; reloadListener
 * and showAd are the shared state, held in static fields.
 */
package com.zenroro.shayriapps.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lib.trackapp.TrackApplication;
import com.zenroro.shayriapps.listener.ReloadListener;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * Static helpers shared by the screens: store intents, fragments, pictures, files and text.
 */
public class AppUtils {
    public static boolean showAd = true;
    /**
     * One listener slot: setting it replaces the previous listener, and onImageSaved does nothing
     * while it is null.
     */
    private static ReloadListener reloadListener;

    private static String storeUrl(Context context) {
        // Built from the running package name, so it points at the store page of whichever package
        // is installed.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Make picture quotes with this app: " + storeUrl(context));
        // createChooser makes the user pick the receiving app each time.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void rateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(context))));
    }

    public static void setActivityTitle(Activity activity, String title) {
        activity.setTitle(title);
    }

    public static void replaceFragment(AppCompatActivity activity, Fragment fragment, int containerId) {
        // commit carries out the swap later on the main thread, not before this returns; replace
        // removes whatever the container held.
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    /**
     * Shrinks the picture so that its longer side is at most 300 pixels.
     */
    public static Bitmap scaleForPreview(Bitmap bitmap) {
        // E.g. 600x400 gives 0.5 and a 300x200 copy; 200x100 gives 1.5, so the original bitmap
        // itself is returned.
        float scale = 300f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * A faded copy: progress 0 keeps the picture opaque, 200 (the bar's end) makes it invisible.
     */
    public static Bitmap applyTransparency(Bitmap bitmap, int progress) {
        Bitmap faded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // Integer maths: progress 100 gives 25500/200 = 127, so alpha is 128; progress above 200
        // clamps to 0.
        paint.setAlpha(Math.max(0, 255 - progress * 255 / 200));
        new Canvas(faded).drawBitmap(bitmap, 0, 0, paint);
        return faded;
    }

    public static Bitmap captureView(View view) {
        // The view must be laid out, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the picture as PNG into the app's cache; returns its path, or null on failure.
     */
    public static String saveBitmapToCache(Bitmap bitmap) {
        // One fixed name, so each call overwrites the previous capture.
        File file = new File(TrackApplication.getAppContext().getCacheDir(), "capture.png");
        return write(bitmap, file, Bitmap.CompressFormat.PNG) ? file.getAbsolutePath() : null;
    }

    /**
     * Writes the picture as JPEG to <external storage>/text_editor/name; returns its Uri, or null.
     */
    public static Uri insertImage(Activity activity, Bitmap bitmap, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), "text_editor");
        // The result of mkdirs is ignored; if the folder still isn't there, write fails and null
        // is returned.
        folder.mkdirs();
        File file = new File(folder, name);
        return write(bitmap, file, Bitmap.CompressFormat.JPEG) ? Uri.fromFile(file) : null;
    }

    private static boolean write(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 95 only affects JPEG, as PNG ignores it. False from compress, or any
            // IOException including a file that can't be opened, ends as false.
            return bitmap.compress(format, 95, out);
        } catch (IOException e) {
            Log.e("AppUtils", "can't write " + file, e);
            return false;
        }
    }

    public static void shareImage(Context context, Uri uri) {
        // getUriForFile needs a provider declared with authority <package>.provider whose paths
        // cover the file, and throws otherwise.
        Uri shared = FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                new File(uri.getPath()));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, shared);
        // Lets the receiving app read the content Uri without a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share image"));
    }

    public static void setReloadListener(ReloadListener listener) {
        reloadListener = listener;
    }

    /**
     * Tells the saved-pictures list, if one is open, to reload.
     */
    public static void onImageSaved() {
        if (reloadListener != null) {
            reloadListener.onReload();
        }
    }

    public static void logScreen(Activity activity, String screen) {
        Log.d("Screen", activity.getClass().getSimpleName() + ": " + screen);
    }

    /**
     * True when the text holds a Devanagari letter.
     */
    public static boolean isHindi(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Stops at the first Devanagari character; an empty string gives false.
            if (Character.UnicodeBlock.of(text.charAt(i)) == Character.UnicodeBlock.DEVANAGARI) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text view drawn as a PNG.
     */
    public static byte[] serializeTextView(TextView textView) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Draws the view at its current layout size, then compresses that to PNG bytes.
        captureView(textView).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static String encode(byte[] bytes) {
        // DEFAULT inserts line breaks into long output.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static float convertPixelsToSp(Context context, float px) {
        // E.g. 48 px at a scaledDensity of 3 gives 16 sp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int randomColor(Random random) {
        // nextInt(256) yields 0 to 255 for each channel, and alpha is fixed at 255, so the colour
        // is always opaque.
        return Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    public static Bitmap loadBitmap(String path) {
        // Null when the file is missing or can't be decoded.
        return BitmapFactory.decodeFile(path);
    }
}
