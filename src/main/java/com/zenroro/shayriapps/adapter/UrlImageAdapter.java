package com.zenroro.shayriapps.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.d.a.d.b.b_2;
import com.d.a.g_2;
import com.d.a.h.b.g;
import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.listener.PositionClickListener;

import java.util.ArrayList;

/**
 * Raw adapter type. The only holder it ever creates is UrlImageViewHolder, so the cast in
 * onBindViewHolder always holds.
 */
public class UrlImageAdapter extends RecyclerView.Adapter {
    PositionClickListener listener;
    private ArrayList<String> urls;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createImageViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((UrlImageViewHolder) holder, position);
    }

    public UrlImageAdapter(Context mcontext, ArrayList<String> mUrls, PositionClickListener mlistener) {
        this.context = mcontext;
        this.urls = mUrls;
        this.listener = mlistener;
    }

    public UrlImageViewHolder createImageViewHolder(ViewGroup viewGroup, int viewType) {
        // The root of my_image_view must be a LinearLayout that contains image_view and
        // progress_bar, or this cast and the holder lookups fail.
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.my_image_view, viewGroup, false);

        return new UrlImageViewHolder(itemView, listener);
    }

    public void bindViewHolder(UrlImageViewHolder holder, int position) {
        holder.progressBar.setVisibility(View.VISIBLE);
        String imageUrl = urls.get(position);

        ImageView imageView = new ImageView(context);

        holder.progressBar.setVisibility(View.VISIBLE);

        // The progress bar stays visible until a(...) runs. That method then hides the bar and
        // shows the bitmap.
        g SimpleTarget = new g<Bitmap>() {
            @Override
            public void a(Bitmap resource, com.d.a.h.a.c transition) {
                holder.progressBar.setVisibility(View.GONE);
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                // The bitmap is set as the background, so it is stretched to the view's bounds
                // instead of being scaled by the ImageView's scale type.
                holder.imageView.setBackground(drawable);
            }
        };

        g_2.c(context)
                .a(imageUrl)
                .h()
                .a(b_2.ALL)
                .a(SimpleTarget);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public class UrlImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;
        ProgressBar progressBar;

        public UrlImageViewHolder(View itemView, PositionClickListener listener) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.image_view);
            this.progressBar = itemView.findViewById(R.id.progress_bar);
            // Replaces the adapter's listener with the one passed in. createImageViewHolder passes
            // the adapter's own listener, so the value does not change.
            UrlImageAdapter.this.listener = listener;

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The URL is looked up with the same e() value that is passed on, so both refer to one
            // entry of urls.
            String imageUrl = urls.get(e());
            listener.onItemClick(imageUrl, e());
        }

        @Override
        public boolean onLongClick(View view) {
            listener.onCleared();
            // Returning false leaves the long press unconsumed, so onClick also runs when the
            // press is released.
            return false;

        }
    }
}
