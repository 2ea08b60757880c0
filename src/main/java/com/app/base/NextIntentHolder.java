package com.app.base;

import android.content.Intent;

/**
 * Holds the screen a splash opens when it finishes; it is handed out once.
 */
public class NextIntentHolder {

  private static Intent nextIntent;

  public static void setNextIntent(Intent intent) {
    nextIntent = intent;
  }

  static Intent takeNextIntent() {
    Intent intent = nextIntent;
    nextIntent = null;
    return intent;
  }
}
