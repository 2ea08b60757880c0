/*
 * Shows either a two-column grid of wallpapers or a one-column list of texts, both taken from its
 * arguments, and opens the photo editor when an entry is tapped. The "status" argument picks which
 * list feeds the adapter. Both lists go on to the editor whichever one was shown. onAttach stores
 * the context before onCreateView builds the view, so setupRecyclerView reads a context set
 * earlier in the lifecycle.
 */
package com.zenroro.shayriapps.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.activity.BgScreen;
import com.zenroro.shayriapps.activity.PhotoEditorActivity;
import com.zenroro.shayriapps.adapter.MixedAdapter;
import com.zenroro.shayriapps.ads.AdLauncher;
import com.zenroro.shayriapps.listener.ItemClickListener;

import java.util.ArrayList;

public class BackgroundListFragment extends Fragment implements ItemClickListener {

    private String status;
    private ArrayList<String> wallpapers;
    private ArrayList<String> textList;
    /**
     * A second copy of the wallpaper argument, sent to the editor on every tap.
     */
    private ArrayList<String> wallpaperCopy;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_layout, viewGroup, false);
        wallpapers = new ArrayList<>();
        textList = new ArrayList<>();
        wallpaperCopy = new ArrayList<>();
        Bundle arguments = getArguments();
        status = arguments.getString("status");
        // This replaces the empty list created above, so textList may be null if "test" is absent.
        textList = arguments.getStringArrayList("test");
        ArrayList<String> wallList = arguments.getStringArrayList("wallpaper");
        // If the "wallpaper" argument is missing, wallList is null and addAll throws, so callers
        // must always supply it.
        wallpapers.addAll(wallList);
        wallpaperCopy.addAll(wallList);
        setupRecyclerView(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        // The context is kept only when the host is a BgScreen; under any other host it stays null
        // for the layout manager, the adapter and the intent.
        if (context instanceof BgScreen) {
            this.context = context;
        }
        super.onAttach(context);
    }


    private void setupRecyclerView(View v) {
        RecyclerView.LayoutManager layoutManager;
        RecyclerView.Adapter adapter;
        RecyclerView recyclerView = v.findViewById(R.id.my_recycler_view);

        // Only the exact value "bg" selects the wallpaper grid; a null or any other status shows
        // the text list.
        if (status != null && status.equals("bg")) {
            layoutManager = new GridLayoutManager(this.context, 2);
            adapter = new MixedAdapter(this.context, wallpapers, this::onClickRecyclerView);
        } else {
            layoutManager = new GridLayoutManager(this.context, 1);
            adapter = new MixedAdapter(this.context, textList, this::onClickRecyclerView);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }

    @Override
    public void onClickRecyclerView(String bgUrl) {
        Intent intent = new Intent(context, PhotoEditorActivity.class);
        intent.putStringArrayListExtra("wallpaper", wallpaperCopy);
        intent.putStringArrayListExtra("test", textList);
        intent.putExtra("bgUrl", bgUrl);
        AdLauncher.startActivityWithAd(getActivity(), intent);
    }
}
