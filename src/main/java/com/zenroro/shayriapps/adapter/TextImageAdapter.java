/*
 * Shows a list that mixes ThemeData entries with other objects. Each ThemeData becomes a row with
 * its name in a script typeface and its banner image loaded by Glide, and any other object becomes
 * an unfilled banner-layout row. getItemViewType tells the two apart, and onCreateViewHolder and
 * onBindViewHolder follow that split. Row taps report only the adapter position to the
 * DataCallback.
 */
package com.zenroro.shayriapps.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.listener.DataCallback;
import com.zenroro.shayriapps.model.ThemeData;

import java.util.ArrayList;

public class TextImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Object> items;
    private Context context;
    private DataCallback listener;

    public TextImageAdapter(Context mContext, ArrayList<Object> mItems, DataCallback mlistener) {
        this.context = mContext;
        this.items = mItems;
        this.listener = mlistener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) { // ADS
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fb_banner_ads, parent, false);
            return new BannerViewHolder(itemView);
        } else { // ITEM
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_text_view, parent, false);
            return new TextImageViewHolder(itemView, listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        // Any other entry, null included, is type 0. This method returns only 0 or 2, and
        // onCreateViewHolder treats every value other than 0 as a ThemeData row.
        if (object instanceof ThemeData) { //  ThemeData Item
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        // Logs the list size on every bind.
        System.out.println("List Size Value " + items.size());
        if (viewType == 0) { // BANNER
            //do nothing
            BannerViewHolder holder = (BannerViewHolder) viewHolder;
        } else { // ITEM
            TextImageViewHolder holder = (TextImageViewHolder) viewHolder;
            ThemeData themeData = (ThemeData) items.get(position);
            holder.textView.setText(themeData.getName());
            String imageUrl = themeData.getBannerUrl();

            // Loading straight into the ImageView lets Glide cancel the earlier request for that
            // view when the row is rebound. centerCrop fills the icon view, and both the source
            // and resized results are cached on disk.
            Glide.with(context).load(imageUrl).thumbnail(0.1f).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TextImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        ImageView imageView;

        public TextImageViewHolder(View itemView, DataCallback listener) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.text_data);
            this.imageView = itemView.findViewById(R.id.image_view_icon);
            // The typeface is built from the asset once per holder, not per bind, and then kept
            // for every ThemeData shown in that row.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Pacifico.ttf");
            textView.setTypeface(typeface);
            // This reassigns the adapter's listener to the one passed in, which onCreateViewHolder
            // takes from that same field.
            TextImageAdapter.this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the adapter position is passed, not the ThemeData. The receiver has to resolve it
            // against a list that also contains the banner entries.
            listener.onItemClick(getAdapterPosition());
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public BannerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
