package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Part of the cropping replacement: shows the picture and its crop window, which is the whole
 * picture at first; a drag over the view sets the window from the drag's corners.
 */
public class CropImageView extends ImageView {

  private Bitmap bitmap;
  private final Rect cropRect = new Rect();
  private final Paint paint = new Paint();
  private float downX;
  private float downY;

  public CropImageView(Context context) {
    this(context, null);
  }

  public CropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.FIT_CENTER);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(4);
    paint.setColor(Color.WHITE);
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    bitmap = bm;
    cropRect.set(0, 0, bm.getWidth(), bm.getHeight());
  }

  /** The window in picture pixels, kept inside the picture. */
  public void setCropRect(Rect rect) {
    cropRect.set(rect);
    if (!cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
      cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
    invalidate();
  }

  public Bitmap getCroppedImage() {
    return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
  }

  /**
   * A drag here draws a new window from its start and current points, unlike the library, where
   * dragging moves the window's edges, corners or whole window.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downX = event.getX();
      downY = event.getY();
    } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && bitmap != null) {
      float[] pts = {downX, downY, event.getX(), event.getY()};
      Matrix inverse = new Matrix();
      getImageMatrix().invert(inverse);
      inverse.mapPoints(pts);
      RectF rect = new RectF(Math.min(pts[0], pts[2]), Math.min(pts[1], pts[3]),
          Math.max(pts[0], pts[2]), Math.max(pts[1], pts[3]));
      Rect window = new Rect();
      rect.round(window);
      if (window.width() > 0 && window.height() > 0) {
        setCropRect(window);
      }
    }
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (bitmap != null) {
      RectF window = new RectF(cropRect);
      getImageMatrix().mapRect(window);
      canvas.drawRect(window, paint);
    }
  }
}
