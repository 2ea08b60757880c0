/*
 * Opens the home list and keeps in a static flag whether the camera and storage permissions are
 * held; the flag is set at creation and updated when the permission answer arrives.
 */
package com.zenroro.shayriapps.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.app.base.BaseActivity;
import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.fragment.HomeFragment;
import com.zenroro.shayriapps.utils.AppUtils;
import com.zenroro.shayriapps.utils.PermissionHelper;

/**
 * Hosts the theme categories (HomeFragment) and asks for the camera and storage permissions.
 */
public class HomeActivity extends BaseActivity {
    /**
     * Holds the most recently created home screen; each recreation overwrites it.
     */
    public static HomeActivity instance;
    public static boolean permissionGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        instance = this;
        permissionGranted = PermissionHelper.checkAndRequestPermissions(this);
        // On recreation the fragment manager restores HomeFragment itself, so adding another would
        // stack a second copy.
        if (savedInstanceState == null) {
            AppUtils.replaceFragment(this, new HomeFragment(), R.id.container);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is cancelled, counts as not granted; otherwise
        // every entry must be PERMISSION_GRANTED.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        permissionGranted = granted;
    }
}
