/*
 * Builds a sticker in code: child 0 is the picture and child 1 is a red "X" at the top end that
 * removes the whole sticker from its parent. Touches on the frame show the control again on
 * ACTION_DOWN, then drag the frame itself with the control; hiding it is left to callers.
 */
package com.zenroro.shayriapps.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.touch.drag.DragTouchListener;

/**
 * A sticker on the canvas: its picture drags with the finger, and while its control items show, a
 * delete control removes it. Touching it shows the controls again.
 */
public class StickerView extends FrameLayout {

    private final ImageView imageView;
    private final TextView deleteControl;

    public StickerView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        deleteControl = new TextView(context);
        deleteControl.setText("X");
        deleteControl.setTextColor(Color.WHITE);
        deleteControl.setBackgroundColor(Color.RED);
        deleteControl.setPadding(12, 4, 12, 4);
        // Expects the sticker's parent to be a ViewGroup; clicking removes the sticker from it.
        deleteControl.setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
        addView(deleteControl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        DragTouchListener drag = new DragTouchListener();
        setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                setControlItemsHidden(false);
            }
            // DragTouchListener returns true on ACTION_DOWN, which keeps the following ACTION_MOVE
            // events coming to this listener.
            return drag.onTouch(v, event);
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setControlItemsHidden(boolean hidden) {
        // GONE rather than INVISIBLE, so the hidden control takes no space in the frame.
        deleteControl.setVisibility(hidden ? GONE : VISIBLE);
    }
}
