/*
 * Home screen with a full-screen layout, a start button, a banner ad and a bottom navigation bar.
 * The start button and the saved-creations item open their next activity through
 * AdLauncher.startActivityWithAd, while share and rate call AppUtils. Back shows a custom exit
 * dialog whose buttons close it, rate the app, or open ExitActivity and finish this activity. The
 * dialog is kept in a field because its button listeners, created before it exists, dismiss it
 * through that field.
 */
package com.zenroro.shayriapps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.app.base.BaseActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenroro.shayriapps.activity.ExitActivity;
import com.zenroro.shayriapps.activity.HomeActivity;
import com.zenroro.shayriapps.activity.MyDesignActivity;
import com.zenroro.shayriapps.ads.AdLauncher;
import com.zenroro.shayriapps.utils.AppUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    FrameLayout startLayout;
    private Context appContext;

    AlertDialog exitDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Hides the status bar for this window.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        // The activity itself serves as the context for the intents and AppUtils calls made from
        // the listeners.
        appContext = this;

        initStartButton();

        // The placeholder must be a LinearLayout in activity_main, or the cast throws
        // ClassCastException.
        AdLauncher.showBanner(MainActivity.this, (LinearLayout) findViewById(R.id.fl_adplaceholder));

        BottomNavigationView navView = findViewById(R.id.bottom_navigation);
        navView.setOnNavigationItemSelectedListener(navListener);


    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    //Bottom Navigation
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Returning true shows the tapped item as selected; an unknown id returns false and
            // leaves the selection unchanged.
            switch (item.getItemId()) {
                case R.id.save_creation:
                    Intent intent = new Intent(appContext, MyDesignActivity.class);
                    AdLauncher.startActivityWithAd(MainActivity.this,intent);
                    return true;
                case R.id.share:
                    AppUtils.shareApp(appContext);
                    return true;
                case R.id.rate:
                    AppUtils.rateApp(appContext);
                    return true;
            }
            return false;
        }
    };

    private void initStartButton() {
        startLayout = findViewById(R.id.start);
        startLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.start) {
            // showAd is a static flag on AppUtils, so clearing it here affects every later reader
            // of it.
            AppUtils.showAd = false;
            Intent intent = new Intent(appContext, HomeActivity.class);
            System.out.println("for Home Screen Previous");
            AdLauncher.startActivityWithAd(MainActivity.this,intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it only leaves through the dialog's yes
        // button.
        showExitDialog();
    }

    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        View view = getLayoutInflater().inflate(R.layout.custom_dialog, null);

        builder.setView(view);

        Button nobutton = view.findViewById(R.id.nobutton);
        nobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // exitDialog is assigned below, before the dialog is shown, so it is already
                    // set by the time any button can be clicked.
                    exitDialog.dismiss();
                } catch (Exception e) {

                }

            }
        });
        Button ratebutton = view.findViewById(R.id.ratebutton);
        ratebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.rateApp(appContext);
                exitDialog.dismiss();

            }
        });
        Button yesbutton = view.findViewById(R.id.yesbutton);
        yesbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ExitActivity is started first, then the dialog is dismissed before finish so it
                // does not outlive this activity's window.
                Intent i = new Intent(MainActivity.this, ExitActivity.class);
                startActivity(i);
                exitDialog.dismiss();
                MainActivity.this.finish();

            }
        });
        // Each call inflates a fresh view and dialog and overwrites exitDialog, so the buttons
        // always dismiss the newest dialog.
        exitDialog = builder.create();
        exitDialog.show();
    }

}
