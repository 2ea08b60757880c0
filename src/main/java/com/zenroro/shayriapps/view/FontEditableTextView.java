/*
 * Sets its typeface from the asset fonts/Pacifico.ttf when built, including when inflated from
 * XML.
 */
package com.zenroro.shayriapps.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's title font, fonts/Pacifico.ttf.
 */
public class FontEditableTextView extends AppCompatTextView {

    public FontEditableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The font is read from assets anew for each view built.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Pacifico.ttf"));
    }
}
