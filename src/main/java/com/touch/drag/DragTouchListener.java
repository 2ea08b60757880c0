/*
 * Drags a view, keeping fixed the gap between it and the finger measured at ACTION_DOWN.
 */
package com.touch.drag;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with the finger.
 */
public class DragTouchListener implements View.OnTouchListener {

  private float offsetX;
  private float offsetY;

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Raw screen coordinates don't shift as the view moves. E.g. view x 100 and finger 105
        // give offset -5, so a finger at 145 sets x to 140.
        offsetX = view.getX() - event.getRawX();
        offsetY = view.getY() - event.getRawY();
        return true;
      case MotionEvent.ACTION_MOVE:
        view.setX(event.getRawX() + offsetX);
        view.setY(event.getRawY() + offsetY);
        return true;
      default:
        return false;
    }
  }
}
