/*
 * Decodes the file path from extra "UriImage" and shows it in an image view built in code.
 */
package com.zenroro.shayriapps.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.app.base.BaseActivity;
import com.zenroro.shayriapps.utils.AppUtils;

/**
 * Shows one saved picture, the file at extra "UriImage".
 */
public class ViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // decodeFile gives null for a missing or unreadable file, which leaves the view empty.
        imageView.setImageBitmap(AppUtils.loadBitmap(getIntent().getStringExtra("UriImage")));
        setContentView(imageView);
    }
}
