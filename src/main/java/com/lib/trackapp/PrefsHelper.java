/*
 * Static helpers over the default SharedPreferences for long, int, String and boolean values.
 * Every getter returns the supplied default when the key is missing. Every setter opens an editor,
 * writes one value and commits it.
 */
package com.lib.trackapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {

  protected static void putLong(Context context, String key, long value) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(key, value);
    // commit writes synchronously on the caller's thread and returns once the value is stored, so
    // a following get sees it.
    editor.commit();
  }

  protected static long getLong(Context context, String key, long valueDefault) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getLong(key, valueDefault);
  }

  protected static void putInt(Context context, String key, int value) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, value);
    editor.commit();
  }

  protected static int getInt(Context context, String key, int valueDefault) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getInt(key, valueDefault);
  }

  protected static void putString(Context context, String key, String value) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, value);
    editor.commit();
  }

  protected static String getString(Context context, String key, String valueDefault) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // SharedPreferences throws ClassCastException if the key holds a value of another type, for
    // example one written with putLong.
    return prefs.getString(key, valueDefault);
  }

  protected static void putBoolean(Context context, String key, Boolean value) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    // value must be non-null, because it is unboxed for editor.putBoolean and a null would throw
    // NullPointerException.
    editor.putBoolean(key, value);
    editor.commit();

  }

  protected static boolean getBoolean(Context context, String key, boolean valueDefault) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getBoolean(key, valueDefault);


  }
}
