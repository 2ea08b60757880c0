/*
 * Shows a mixed list of in-memory Bitmaps and image URL strings in a RecyclerView, drawing each
 * picture as the background of one shared row layout. getItemViewType picks the row kind from the
 * runtime class of each entry, and onCreateViewHolder builds a BitmapViewHolder for every kind.
 * bindViewHolder either wraps the bitmap directly or starts a Glide load, keeping that load's
 * target on the holder so a later bind can cancel it. Bitmap rows report taps and long presses to
 * the PositionClickListener, while URL rows get no listeners.
 */
package com.zenroro.shayriapps.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.listener.PositionClickListener;

import java.util.ArrayList;

public class BitmapStringAdapter extends RecyclerView.Adapter {
    PositionClickListener listener;
    /**
     * Entries are read by position on every type check and bind. The list is held by reference, so
     * changes made by its owner appear once the owner notifies the adapter.
     */
    private ArrayList<Object> items;
    private Context context;

    public BitmapStringAdapter(Context mcontext, ArrayList<Object> mitems, PositionClickListener mlistener) {
        this.context = mcontext;
        this.items = mitems;
        this.listener = mlistener;
    }

    // 1: bitmap item, 2: image URL item
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Bitmap) {
            return 1;
        } else if (items.get(position) instanceof String) {
            return 2;
        } else {
            // Any other object, including a null entry, falls through to -1.
            return -1;
        }
    }

    public BitmapViewHolder createBitmapViewHolder(ViewGroup viewGroup, int viewType) {
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.my_view, viewGroup, false);

        // Every type gets a holder, since the list view cannot take null; bindViewHolder leaves a
        // row of any type but 1 and 2 empty.
        return new BitmapViewHolder(itemView);
    }

    public class BitmapViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        /**
         * Handle of the Glide request last started for this holder, or null before its first URL
         * bind; it is kept so the next bind can cancel it.
         */
        SimpleTarget<Bitmap> target;

        public BitmapViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.image_view);
        }
    }

    public void bindViewHolder(BitmapViewHolder holder, int position) {
        // The holder's own view type is used, which RecyclerView set from getItemViewType when the
        // holder was created, so a holder never switches between the bitmap and URL branches.
        int viewtype = holder.getItemViewType();
        if (viewtype == 1) {
            // Wrapping the bitmap in a BitmapDrawable with the app resources scales it for the
            // screen density. Set as the background, it is stretched to the view's bounds rather
            // than fitted like an image source.
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), (Bitmap) items.get(position));
            holder.imageView.setBackground(drawable);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends an empty string as the URL, together with the position given to this
                    // bind, which the listener captured when it was set.
                    listener.onItemClick("", position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onCleared();
                    // Returning false leaves the long press unconsumed, so the view can still
                    // deliver a normal click when the finger lifts.
                    return false;
                }
            });
        } else if (viewtype == 2) {
            String imageUrl = (String) items.get(position);
            // A load still running for the row's earlier item is cancelled, and its picture
            // cleared.
            if (holder.target != null) {
                Glide.clear(holder.target);
            }
            // The background is cleared before the new load so the row shows nothing, rather than
            // the previous entry's picture, while the URL loads.
            holder.imageView.setBackground(null);

            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    // With thumbnail(0.1f) this runs first for a copy at a tenth of the size and
                    // again for the full image, and each call replaces the background.
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                    holder.imageView.setBackground(drawable);
                }
            };

            // The returned target is stored so a rebind of this holder for another entry can clear
            // this request.
            holder.target = Glide.with(context)
                    .load(imageUrl)
                    .asBitmap()
                    .thumbnail(0.1f)
                    .into(target);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createBitmapViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createBitmapViewHolder creates only BitmapViewHolder, so this cast always holds.
        bindViewHolder((BitmapViewHolder) holder, position);
    }

}
