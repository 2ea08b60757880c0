/*
 * Routes activity launches and banner setup through c.a; each method forwards its arguments to c.a
 * in a fixed shape.
 */
package com.zenroro.shayriapps.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.f.a.c;

public class AdLauncher {
    public static void startActivityWithAd(Activity activity, Intent intent) {
        c.a(activity, intent);
    }

    public static void showBanner(Context context, LinearLayout layout) {
        c.a(layout,null, null,false);
    }
    /**
     * Callers holding a FragmentActivity, such as the result of getActivity(), bind to the Context
     * overload instead of this one.
     */
    public static void showBanner(androidx.appcompat.app.AppCompatActivity activity, LinearLayout layout) {
        c.a(layout,null, 1);
    }
}
