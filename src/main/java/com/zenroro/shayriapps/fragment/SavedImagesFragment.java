/*
 * Lists images saved under the external storage "text_editor" folder as a two-column grid of
 * thumbnails and opens ViewActivity on the tapped one. refresh clears and rescans the folder into
 * two parallel lists, thumbnails for the adapter and file paths for taps, then installs a new
 * adapter. The fragment registers itself with AppUtils as the ReloadListener, so onReload reruns
 * the same rescan.
 */
package com.zenroro.shayriapps.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.activity.ViewActivity;
import com.zenroro.shayriapps.adapter.BitmapStringAdapter;
import com.zenroro.shayriapps.ads.AdLauncher;
import com.zenroro.shayriapps.listener.PositionClickListener;
import com.zenroro.shayriapps.listener.ReloadListener;
import com.zenroro.shayriapps.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SavedImagesFragment extends Fragment implements PositionClickListener, ReloadListener {
    /**
     * Decoded thumbnails, kept at the same indices as paths.
     */
    ArrayList<Object> bitmaps;
    ArrayList<String> paths;
    private Context context;
    BitmapStringAdapter adapter;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = layoutInflater.inflate(R.layout.view_fragment_layout, viewGroup, false);
        bitmaps = new ArrayList<>();
        paths = new ArrayList<>();
        recyclerView = v.findViewById(R.id.my_recycler_view);
        AppUtils.setReloadListener(this);
        refresh();
        return v;
    }

    /**
     * Needs onCreateView to have created both lists and found recyclerView first; all decoding
     * runs on the calling thread.
     */
    public void refresh() {
        bitmaps.clear();
        paths.clear();
        loadFromStorage();
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BitmapStringAdapter(this.context, bitmaps, this);
        recyclerView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private boolean loadFromStorage() {
        String externalStoragePath = Environment.getExternalStorageDirectory().toString();

        String targetPath = externalStoragePath + "/text_editor/";

        File targetDirectory = new File(targetPath);
        // listFiles returns null when the folder is missing or is not a directory, which leaves
        // both lists empty.
        File[] files = targetDirectory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = new File(targetPath + files[i].getName());
                if (f.exists()) {
                    Bitmap bitmap = decodeScaled(f, 200, 200);
                    // Files that do not decode, such as non-images, are left out of both lists, so
                    // the indices stay paired.
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                        Uri imageUri = Uri.fromFile(f);
                        paths.add(imageUri.getPath());
                    }
                }
            }
            if (bitmaps.size() < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes twice: the first pass reads only the dimensions, and the second decodes the pixels
     * at a sample size chosen from them.
     */
    private Bitmap decodeScaled(File f, int targetHeight, int targetWidth) {
        Bitmap bitmap = null;
        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // try-with-resources closes the stream after the bounds pass; the second pass reopens
            // the file by its path.
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            final int height = o.outHeight;
            final int width = o.outWidth;
            int sampleSize = 1;

            // Example: a file 1080 wide and 1920 high against 200 by 200 gives heightRatio 10 and
            // widthRatio 5, so sampleSize is 5 and the decode comes out near 216 by 384.
            if (height > targetHeight || width > targetWidth) {
                // Use the smaller of the rounded height and width ratios
                final int heightRatio = Math.round((float) height / (float) targetHeight);
                final int widthRatio = Math.round((float) width / (float) targetWidth);
                if (heightRatio < widthRatio) {
                    sampleSize = heightRatio;
                } else {
                    sampleSize = widthRatio;
                }
            }

            // New options are needed so that inJustDecodeBounds from the first pass does not carry
            // over.
            o = new BitmapFactory.Options();
            o.inSampleSize = sampleSize;
            o.inScaled = true;

            bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), o);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
    @Override
    public void onItemClick(String bgUrl, int position) {
        // position indexes paths, which shares its order with the bitmaps list given to the
        // adapter.
        String path = paths.get(position);
        Intent intent = new Intent(context, ViewActivity.class);
        intent.putExtra("UriImage", path);
        // The cast throws unless the attached context is an AppCompatActivity.
        AdLauncher.startActivityWithAd((androidx.appcompat.app.AppCompatActivity) context, intent);
    }

    @Override
    public void onCleared() {

    }

    @Override
    public void onReload() {
        refresh();
    }
}
