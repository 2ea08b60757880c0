/*
 * Loads the design whose path PreferenceStore keeps under "imageBitmap" and shows it. It also
 * renders one copy per colour matrix in FILTERS, each to its own cache file. Tapping a row of the
 * horizontal list of those files swaps the picture shown, and Save writes whatever is shown as a
 * JPEG through AppUtils.insertImage.
 */
package com.zenroro.shayriapps.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.BaseActivity;
import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.adapter.ImageAdapter;
import com.zenroro.shayriapps.utils.AppUtils;
import com.zenroro.shayriapps.utils.PreferenceStore;

import java.io.File;
import java.util.Random;

/**
 * Shows the design the photo editor captured, offers colour filters of it and saves the one shown.
 */
public class ImageFilterActivity extends BaseActivity {
    /**
     * These are 4x5 ColorMatrix arrays, one per list row. Row 0 gives all three channels the same
     * weighted sum, so the result is grey; row 2 maps each channel c to 255 - c.
     */
    private static final float[][] FILTERS = {
            {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}};
    private ImageView imageView;
    /**
     * The bitmap Save writes; show keeps it in step with the image view.
     */
    private Bitmap shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_filter);
        AppUtils.setActivityTitle(this, "Filters");
        PreferenceStore store = new PreferenceStore();
        store.init(this);
        Bitmap source = AppUtils.loadBitmap(store.getString("imageBitmap"));
        imageView = findViewById(R.id.image_view);
        show(source);

        String[] paths = new String[FILTERS.length];
        for (int i = 0; i < FILTERS.length; i++) {
            // Made in ARGB_8888 at the source's size, so each filtered copy matches the design
            // pixel for pixel.
            Bitmap filtered = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(FILTERS[i])));
            new Canvas(filtered).drawBitmap(source, 0, 0, paint);
            paths[i] = AppUtils.saveBitmapToCache(filtered);
            // saveBitmapToCache always writes capture.png, so each result is renamed to
            // filterN.png before the next pass overwrites it.
            File kept = new File(getCacheDir(), "filter" + i + ".png");
            new File(paths[i]).renameTo(kept);
            paths[i] = kept.getAbsolutePath();
        }
        ImageAdapter adapter = new ImageAdapter(this, paths);
        // Row positions match FILTERS indexes, so tapping row 0 shows the grey copy.
        adapter.setOnItemClickListener((position, view) -> show(AppUtils.loadBitmap(paths[position])));
        RecyclerView filters = findViewById(R.id.my_recycler_view);
        filters.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        filters.setAdapter(adapter);

        findViewById(R.id.save).setOnClickListener(v -> {
            // insertImage returns null when writing fails; then no toast shows and the saved list
            // is not told to reload.
            if (AppUtils.insertImage(this, shown, "Image-" + new Random().nextInt(1000) + ".jpg") != null) {
                Toast.makeText(this, "Your Image Save Succefully", Toast.LENGTH_LONG).show();
                AppUtils.onImageSaved();
            }
        });
    }

    private void show(Bitmap bitmap) {
        shown = bitmap;
        imageView.setImageBitmap(bitmap);
    }
}
