package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Part of the cropping replacement: the crop screen. Its Crop button writes the pixels inside the
 * window to a new file in the cache and returns that file's Uri; a failure returns code 204.
 */
public class CropImageActivity extends Activity {

  private CropImageView cropImageView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    // The only control here is this Crop button, unlike the library's crop screen, whose menu also
    // offers rotating and flipping the picture before cropping.
    Button crop = new Button(this);
    crop.setText("Crop");
    crop.setOnClickListener(v -> crop());
    cropImageView = new CropImageView(this);
    layout.addView(crop);
    layout.addView(cropImageView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    setContentView(layout);
    Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
    try (InputStream in = getContentResolver().openInputStream(source)) {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      if (bitmap == null) {
        throw new IllegalArgumentException("Not a picture: " + source);
      }
      cropImageView.setImageBitmap(bitmap);
    } catch (Exception e) {
      fail(e);
    }
  }

  private void crop() {
    File file = new File(getCacheDir(), "cropped-" + System.currentTimeMillis() + ".jpg");
    try (OutputStream out = new FileOutputStream(file)) {
      cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 95, out);
      setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
      finish();
    } catch (Exception e) {
      fail(e);
    }
  }

  private void fail(Exception e) {
    setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
    finish();
  }
}
