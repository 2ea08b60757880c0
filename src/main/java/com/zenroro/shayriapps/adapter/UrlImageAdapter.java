/*
 * Shows a list of image URL strings, each row holding an ImageView and a progress bar, with
 * pictures loaded by Glide and drawn as the view background. createImageViewHolder builds every
 * holder, and bindViewHolder starts a load on each bind, keeping its target on the holder so the
 * next bind of that holder can cancel it. Taps report the URL and position, and long presses call
 * onCleared on the PositionClickListener.
 */
package com.zenroro.shayriapps.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.listener.PositionClickListener;

import java.util.ArrayList;

public class UrlImageAdapter extends RecyclerView.Adapter {
    PositionClickListener listener;
    /**
     * Read by position on every bind and click, and held by reference.
     */
    private ArrayList<String> urls;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createImageViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createImageViewHolder, so this cast holds.
        bindViewHolder((UrlImageViewHolder) holder, position);
    }

    public UrlImageAdapter(Context mcontext, ArrayList<String> mUrls, PositionClickListener mlistener) {
        this.context = mcontext;
        this.urls = mUrls;
        this.listener = mlistener;
    }

    public UrlImageViewHolder createImageViewHolder(ViewGroup viewGroup, int viewType) {
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.my_image_view, viewGroup, false);

        return new UrlImageViewHolder(itemView, listener);
    }

    public void bindViewHolder(UrlImageViewHolder holder, int position) {
        // The bar is shown again before each load, so a recycled row whose last load hid the bar
        // displays it while the new URL loads.
        holder.progressBar.setVisibility(View.VISIBLE);
        String imageUrl = urls.get(position);

        // A load still running for the row's earlier item is cancelled, and its picture cleared.
        if (holder.target != null) {
            Glide.clear(holder.target);
        }
        holder.imageView.setBackground(null);

        // The progress bar stays visible until onResourceReady(...) or onLoadFailed(...) runs.
        // Either hides the bar; onResourceReady also shows the bitmap.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                holder.progressBar.setVisibility(View.GONE);
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                holder.imageView.setBackground(drawable);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                holder.progressBar.setVisibility(View.GONE);
            }
        };

        // No thumbnail is requested, so the bar stays visible until the full image arrives.
        // DiskCacheStrategy.ALL keeps both the source and the resized bitmap on disk.
        holder.target = Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(target);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public class UrlImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;
        ProgressBar progressBar;
        /**
         * Request handle of the last load started for this holder, or null until its first bind.
         */
        SimpleTarget<Bitmap> target;

        public UrlImageViewHolder(View itemView, PositionClickListener listener) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.image_view);
            this.progressBar = itemView.findViewById(R.id.progress_bar);
            // This reassigns the adapter's listener from the parameter, which
            // createImageViewHolder takes from that same field.
            UrlImageAdapter.this.listener = listener;

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The URL is looked up with the same getAdapterPosition() value that is passed on, so both refer to one
            // entry of urls.
            String imageUrl = urls.get(getAdapterPosition());
            listener.onItemClick(imageUrl, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            listener.onCleared();
            // Returning false leaves the long press unconsumed, so a normal click, and with it
            // onItemClick, can follow when the finger lifts.
            return false;

        }
    }
}
