package com.app.base;

import com.lib.trackapp.TrackedActivity;

/**
 * Base of the app's screens: each one is tracked while it lives.
 */
public class BaseActivity extends TrackedActivity {
}
