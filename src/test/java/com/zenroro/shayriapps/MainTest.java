/*
 * Checks each way out of the main screen: the start button, each bottom-navigation item, and the
 * exit dialog shown on back. Each test gets a fresh main activity, and started() pops the next
 * intent that activity launched, so every check reads exactly the launch its own action caused.
 */
package com.zenroro.shayriapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenroro.shayriapps.activity.ExitActivity;
import com.zenroro.shayriapps.activity.HomeActivity;
import com.zenroro.shayriapps.activity.MyDesignActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
  /**
   * The Play Store page that share, rate and the exit dialog's rate button all point to.
   */
  private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.zenroro.shayriapps";
  private MainActivity main;

  @Before
  public void openMain() {
    main = AppFlow.main();
  }

  private Intent started() {
    return shadowOf(main).getNextStartedActivity();
  }

  private void navigate(int itemId) {
    ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
  }

  /**
   * Presses back and returns the newest dialog, failing at once if it is not showing.
   */
  private Dialog back() {
    main.onBackPressed();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return dialog;
  }

  @Test
  public void startOpensHome() {
    main.findViewById(R.id.start).performClick();
    assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
  }

  @Test
  public void myCreationsOpensMyDesigns() {
    navigate(R.id.save_creation);
    assertEquals(MyDesignActivity.class.getName(), started().getComponent().getClassName());
  }

  @Test
  public void shareSendsTheStorePage() {
    navigate(R.id.share);
    Intent chooser = started();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // Share wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
    // EXTRA_INTENT and its text must contain the store address.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));
  }

  @Test
  public void rateOpensTheStorePage() {
    navigate(R.id.rate);
    Intent rate = started();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    assertEquals(STORE_PAGE, rate.getDataString());
  }

  @Test
  public void backShowsTheExitDialog() {
    // The three buttons are tried in turn. No and rate both dismiss the dialog and keep main open,
    // and rate also opens the store page. Yes finishes main and starts ExitActivity, which must
    // finish itself within two seconds of looper time.
    Dialog dialog = back();
    dialog.findViewById(R.id.nobutton).performClick();
    assertFalse(dialog.isShowing());
    assertFalse(main.isFinishing());

    dialog = back();
    dialog.findViewById(R.id.ratebutton).performClick();
    assertEquals(STORE_PAGE, started().getDataString());
    assertFalse(dialog.isShowing());
    assertFalse(main.isFinishing());

    dialog = back();
    dialog.findViewById(R.id.yesbutton).performClick();
    assertTrue(main.isFinishing());
    ExitActivity exit = AppFlow.follow(main, ExitActivity.class);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertTrue(exit.isFinishing());
  }
}
