/*
 * Wraps the default SharedPreferences with string and string-set accessors; init must run first,
 * because it creates both the preferences and the single editor every write reuses.
 */
package com.zenroro.shayriapps.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class PreferenceStore {
    SharedPreferences preferences;

    public void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        // This empty "image" value is only staged; the next commit from putString or putStringSet
        // writes it.
        editor.putString("image", "");
    }

    SharedPreferences.Editor editor;

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putStringSet(String key, Set<String> list) {
        editor.putStringSet(key, list);
        editor.commit();
    }

    public Set<String> getListData() {

        //has to set a default value
        return preferences.getStringSet("listData", null);
    }

}
