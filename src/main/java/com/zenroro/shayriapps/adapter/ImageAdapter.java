/*
 * Shows a fixed array of image file paths as ImageViews, decoding each picture through
 * AppUtils.loadBitmap when its row is bound. Taps go through the holder to whichever
 * OnItemClickListener was set with setOnItemClickListener, carrying the row's adapter position and
 * the tapped view.
 */
package com.zenroro.shayriapps.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.activity.ImageFilterActivity;
import com.zenroro.shayriapps.utils.AppUtils;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Each element is cast to String on bind, so the array must hold path strings, and its length
     * is the row count.
     */
    private Object[] images;
    /**
     * Each ImageAdapter keeps its own listener, so a finished screen's listener goes with its
     * adapter.
     */
    private OnItemClickListener clickListener;

    public ImageAdapter(ImageFilterActivity imageFilterActivity, Object[] images) {
        this.context = imageFilterActivity;
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_image_view, viewGroup, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        // The bitmap is produced inside the bind call itself, so its cost is paid on the thread
        // that binds rows each time a row is bound.
        Bitmap bitmap = AppUtils.loadBitmap((String) images[position]);
        holder.imageView.setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount() {

        return images.length;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_view);
            view.setOnClickListener(this::onImageClick);
        }

        private void onImageClick(View view) {
            // getAdapterPosition() reads the position at tap time, and it can be
            // RecyclerView.NO_POSITION (-1) while a data change is still waiting for layout.
            clickListener.onItemClick(getAdapterPosition(), view);
        }
    }
}
