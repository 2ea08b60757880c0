/*
 * Keeps one shared record of the selected TextView and passes each selection to a single listener;
 * a later setOnChangeListener replaces the earlier one.
 */
package com.zenroro.shayriapps.utils;

import android.widget.TextView;

public class TextSelector {

    private TextView textView;
    private OnChangeListener listener;

    private static TextSelector instance;

    private TextSelector() {
    }

    public static TextSelector getInstance() {
        if (instance == null) instance = new TextSelector();
        return instance;
    }

    /**
     * Set listener
     */
    public void setOnChangeListener(OnChangeListener oc) {
        listener = oc;
    }

    /**
     * Set selected textview
     */
    public void selectTextView(TextView tv) {
        // Without a listener the selection is dropped, not stored, which also keeps notifyChange
        // from ever seeing a null listener.
        if (listener != null) {
            textView = tv;
            notifyChange();
        }
    }

    /**
     * Notify textview change
     */
    private void notifyChange() {
        listener.OnChange(textView);
    }

    /**
     * On Change Listener
     */
    public interface OnChangeListener {
        void OnChange(TextView textView);
    }

}
