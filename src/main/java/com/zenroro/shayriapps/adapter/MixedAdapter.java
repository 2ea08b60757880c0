/*
 * Renders a list of strings as four row kinds chosen from each string's content: web image URLs
 * loaded with Glide, font file names previewed in their own typeface, plain text on a randomly
 * coloured card, and a banner layout for null entries. getItemViewType classifies an entry,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder classifies the entry again
 * to fill that holder. Every clickable row reports its raw string to the shared ItemClickListener.
 * setItems replaces the list contents in place and redraws every row.
 */
package com.zenroro.shayriapps.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.Random;

public class MixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and emptied and refilled by setItems, so the list passed to the
     * constructor is the one that changes.
     */
    private ArrayList<String> items;
    private Context context;
    ItemClickListener listener;

    public MixedAdapter(Context mContext, ArrayList<String> mItems, ItemClickListener mListener) {
        this.context = mContext;
        this.items = mItems;
        this.listener = mListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null entry of this list is a String, so only a null entry fails this test and
        // becomes a banner row of type 0.
        if(items.get(position) instanceof String){
            String item=items.get(position);
            if(item.startsWith("http://") || item.startsWith("https://")){
                return 3;
            }else if(item.contains(".ttf")) {
                return 4;
            }else{
            // Every other non-null string becomes a text row.
            return 2;
         }
        }else{
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 and any value not listed here fall to the else branch and get a text card.
        if (viewType==0) {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fb_banner_ads, parent, false);
            return new EmptyViewHolder(itemView);
        }else if(viewType==3){
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_view, parent, false);
            return new ImageOnlyViewHolder(itemView,listener);
        }else if(viewType==4){
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.text_view, parent, false);
            return new FontViewHolder(itemView,listener);
        }
        else {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_list_view, parent, false);
            return new ColorTextViewHolder(itemView, listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The casts below rely on this recomputed type matching the type the holder was created
        // for.
        int viewType = getItemViewType(position);
        if(viewType == 0){
            //do nothing
            EmptyViewHolder holder = (EmptyViewHolder) viewHolder;
        }else if(viewType == 2){
            if(items.get(position) instanceof String){
                ColorTextViewHolder mviewHolder = (ColorTextViewHolder) viewHolder;
                String text = items.get(position);

                // Only the text is set here. The card's colour was fixed when the holder was made,
                // so a recycled card keeps its colour for whatever text it now shows.
                mviewHolder.textView.setText(text);
            }
        }else if(viewType==3){
            ImageOnlyViewHolder holder=(ImageOnlyViewHolder) viewHolder;
            if(items.get(position) instanceof String) {
                String imageUrl = items.get(position);

                // The bar is shown before every load, so a recycled holder shows it again until
                // the new bitmap arrives or the load fails. A load still running for the row's
                // earlier item is cancelled, and its picture cleared.
                holder.progressBar.setVisibility(View.VISIBLE);
                if (holder.target != null) {
                    Glide.clear(holder.target);
                }
                holder.imageView.setBackground(null);

                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                        holder.imageView.setBackground(drawable);
                        ProgressBar progressBar = holder.progressBar;
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                };

                // DiskCacheStrategy.ALL keeps both the source and the resized result in Glide's
                // disk cache, and the thumbnail(0.1f) copy reaches onResourceReady before the full
                // image.
                holder.target = Glide.with(context)
                        .load(imageUrl)
                        .asBitmap()
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(target);
            }
        }else if(viewType==4){
            FontViewHolder textViewHolder=(FontViewHolder) viewHolder;
            if(items.get(position) instanceof String) {
                String text = items.get(position);
                // The entry is a file name under the assets "fonts" folder; for example, "a.ttf"
                // loads "fonts/a.ttf". A new Typeface is created from the asset on every bind.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+text);
                textViewHolder.textView.setTypeface(typeface);
                // Names beginning with "hi" preview a fixed escaped sample string, and every other
                // font shows "AbCdEFG".
                if(text.startsWith("hi")){
                    textViewHolder.textView.setText("\u0906\u0907\u0915\u0916\u0917\u0918");
                }else{
                    textViewHolder.textView.setText("AbCdEFG");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<String> newItems) {
        // Clearing and then calling addAll copies newItems into the held list.
        // notifyDataSetChanged then rebinds every visible row and recomputes all view types.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ColorTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        LinearLayout container;

        public ColorTextViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.text_data);
            this.container=itemView.findViewById(R.id.view);
            itemView.setOnClickListener(this);
            // This replaces the adapter's listener with the one passed in; onCreateViewHolder
            // passes the adapter's own listener, so the value stays the same.
            MixedAdapter.this.listener = listener;
            final Random mRandom = new Random();
            // Each new card gets an opaque colour whose red, green and blue parts are each drawn
            // from 0 to 255.
            int mColor = Color.argb(255, mRandom.nextInt(256), mRandom.nextInt(256), mRandom.nextInt(256));
            System.out.println("color Info" + mColor);
            container.setBackgroundColor(mColor);
        }

        @Override
        public void onClick(View view) {
            // The string at the tap-time adapter position is sent, so the listener receives the
            // text itself rather than its index.
            String item = items.get(getAdapterPosition());
            listener.onClickRecyclerView(item);
        }
    }

    public class ImageOnlyViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        ProgressBar progressBar;
        /**
         * Copy of the adapter's listener, taken when the holder is created.
         */
        ItemClickListener clickListener;
        SimpleTarget<Bitmap> target;

        public ImageOnlyViewHolder(View view, ItemClickListener listener) {
            super(view);
            this.clickListener=listener;
            imageView=view.findViewById(R.id.image_view);
            progressBar=view.findViewById(R.id.progress_bar);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the URL string of the tapped row.
                    String imageUrl=items.get(getAdapterPosition());
                    clickListener.onClickRecyclerView(imageUrl);
                }
            });



        }
    }

    public class FontViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        private ItemClickListener clickListener;

        public FontViewHolder(View view,ItemClickListener listener) {
            super(view);
            this.textView=view.findViewById(R.id.textViewFont);
            this.clickListener=listener;
            view.setOnClickListener(this::onTextClick);
        }

        private void onTextClick(View view) {
            // The listener receives the font file name, not the sample text shown in the row.
            String fontFileName= items.get(getAdapterPosition());
            clickListener.onClickRecyclerView(fontFileName);
        }
    }

}
