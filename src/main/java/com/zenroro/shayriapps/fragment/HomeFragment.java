/*
 * Loads theme categories through ThemeApi into a two-column grid and opens BgScreen with a
 * category's frames and texts when one is tapped. Setup waits one second on a Handler. After that
 * the fragment registers itself as ThemeApi's DataCallback, builds the grid and banner, and starts
 * the fetch. The DataCallback methods then drive the refresh spinner: onLoadStarted turns it on,
 * and onDataLoaded or onError turn it off. Pull-to-refresh reloads only while the loaded list is
 * empty.
 */
package com.zenroro.shayriapps.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.activity.BgScreen;
import com.zenroro.shayriapps.adapter.TextImageAdapter;
import com.zenroro.shayriapps.ads.AdLauncher;
import com.zenroro.shayriapps.listener.DataCallback;
import com.zenroro.shayriapps.model.ThemeData;
import com.zenroro.shayriapps.utils.ThemeApi;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements DataCallback {

    private ArrayList<Object> categories;
    private TextImageAdapter categoryAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    private ThemeApi dataLoader;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.home_fragment_layout, container, false);
        // Replaces the activity context stored by onAttach with the application context, which the
        // delayed setup and the loader then use.
        context = getActivity().getApplicationContext();
        swipeRefresh = v.findViewById(R.id.swiperefresh);
        swipeRefresh.setRefreshing(true);
        // Set up the list and start loading after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dataLoader = ThemeApi.getInstance();
                    dataLoader.init(context, HomeFragment.this);
                    setupRecycler(v);
                    setupAdView(v);
                    loadData();
                    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Until this listener is set, pulls reach no handler, so loadData
                            // cannot run before dataLoader is assigned.
                            reloadIfEmpty();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
        return v;
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupAdView(View v) {
        LinearLayout adView = v.findViewById(R.id.adView);
        AdLauncher.showBanner(getActivity(), adView);
    }


    private void loadData() {
        dataLoader.fetchThemes(context, getResources().getString(R.string.shayari_url));
    }

    private void reloadIfEmpty() {
        // categories stays null until the first onDataLoaded, so a pull before any data arrives
        // does nothing.
        if (categories == null) {
            return;
        }
        // An empty result triggers a new fetch; a non-empty one only stops the spinner, so pulling
        // never refetches data already shown.
        if (categories.size() == 0) {
            swipeRefresh.setRefreshing(true);
            loadData();
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    private void setupRecycler(View v) {
        recyclerView = v.findViewById(R.id.my_recycler_view);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onLoadStarted() {
        swipeRefresh.setRefreshing(true);
    }


    @Override
    public void onError(String message) {
        try {
            // The long_time_error message is treated as a retry case rather than shown as a toast;
            // a detached fragment throws here, and the catch below absorbs it.
            if (message.equals(getActivity().getResources().getString(R.string.long_time_error))) {
                reloadIfEmpty();
            } else {
                if(getActivity()!=null){
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs after either branch and after a caught exception.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onListLoaded(ArrayList<String> imageList){

    }
    @Override
    public void onDataLoaded(ArrayList<Object> textCatagories) {
        // A fresh list and a fresh adapter are built on every load, replacing any earlier grid
        // contents.
        categories = new ArrayList<>();
        categories.addAll(textCatagories);
        // Passes the fragment itself to the adapter as its DataCallback.
        categoryAdapter = new TextImageAdapter(getActivity(), categories, this);
        recyclerView.setAdapter(categoryAdapter);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onItemClick(int position) {
        if (categories != null) {
            // Every element is assumed to be a ThemeData; position indexes categories as handed to
            // the adapter.
            ThemeData theme = (ThemeData) categories.get(position);
            ArrayList<String> textList = new ArrayList<>();
            Intent intent = new Intent(getActivity(), BgScreen.class);
            // These keys match the "wallpaper" and "test" keys that BackgroundListFragment reads
            // from its arguments.
            intent.putStringArrayListExtra("wallpaper", theme.getFrames());
            intent.putStringArrayListExtra("test", theme.getTexts());
            intent.putExtra("catagory", theme.getName());
            AdLauncher.startActivityWithAd(getActivity(), intent);
        }
    }
}
