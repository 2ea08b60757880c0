/*
 * Shows the "wallpaperlist" argument as a horizontal strip of images and reports the URL of a
 * tapped image to the host activity. onAttach casts the activity to FragmentCallback, so
 * onItemClick can forward selections without checking the host again.
 */
package com.zenroro.shayriapps.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.adapter.UrlImageAdapter;
import com.zenroro.shayriapps.listener.PositionClickListener;

import java.util.ArrayList;

public class BgListFragment extends Fragment implements PositionClickListener {

    private FragmentCallback callback;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.image_bg_layout, viewGroup, false);
        this.context = getActivity();
        ArrayList<String> wallpapers = new ArrayList<>();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Replaces the empty default with the stored list, which may be null if the key is
            // absent.
            wallpapers = arguments.getStringArrayList("wallpaperlist");
        }
        setupList(wallpapers, v);
        return v;
    }


    private void setupList(ArrayList<String> wallpapers, View v) {
        RecyclerView recyclerView = v.findViewById(R.id.my_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false);
        UrlImageAdapter adapter = new UrlImageAdapter(this.context, wallpapers, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onItemClick(String bgUrl, int position) {
        // The position is ignored; only the URL reaches the host.
        callback.onImageSelected(bgUrl);
    }

    @Override
    public void onCleared() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that lacks the interface fails here at attach time, and the rethrown message
            // names the activity.
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
    }

    /**
     * Implemented by the host activity to receive the chosen image path.
     */
    public interface FragmentCallback {
        void onImageSelected(String path);
    }
}
