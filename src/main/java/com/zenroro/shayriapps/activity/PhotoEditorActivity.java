/*
 * Builds an image editor around a FrameLayout canvas that stacks a background picture, one
 * draggable text view, one draggable overlay image and any number of sticker views. The canvas is
 * then flattened into a bitmap to save, share or hand to a filter screen. Intent extras seed it:
 * "bgUrl" is either an http(s) address loaded as the background through Glide or plain text placed
 * as a draggable label, and "wallpaper" fills the list fragment. The bottom navigation switches
 * between the wallpaper list, the sticker list, picking an image, filtering and text editing.
 * stickerMode decides whether a list pick becomes the background or a sticker. Picked images pass
 * through the crop screen, and fromGallery decides whether the result becomes the background or a
 * transparency-adjustable overlay.
 */
package com.zenroro.shayriapps.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.app.base.BaseActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.ads.AdLauncher;
import com.zenroro.shayriapps.listener.DataCallback;
import com.zenroro.shayriapps.fragment.BgListFragment;
import com.zenroro.shayriapps.utils.AppUtils;
import com.zenroro.shayriapps.utils.EditorHelper;
import com.zenroro.shayriapps.utils.PermissionHelper;
import com.zenroro.shayriapps.utils.PreferenceStore;
import com.zenroro.shayriapps.utils.TextSelector;
import com.zenroro.shayriapps.utils.ThemeApi;
import com.zenroro.shayriapps.view.StickerView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.touch.drag.DragTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Receives the loader's start, error and list callbacks, the list fragment's image picks, and the
 * TextSelector's text-view changes, and routes each of them onto the canvas.
 */
public class PhotoEditorActivity extends BaseActivity implements DataCallback, BgListFragment.FragmentCallback,
        TextSelector.OnChangeListener {
    AlertDialog saveDialog;
    private Uri imageUri;
    private Context context;
    private ProgressDialog progressDialog;
    private PreferenceStore prefsHelper;
    private FrameLayout canvasView;
    private TextView overlayText;
    private String backgroundUrl;
    private ArrayList<String> wallpaperUrls;
    private ArrayList<String> textList;
    private BottomNavigationView bottomNavigation;
    private CropImageView cropView;
    private EditorHelper imageHelper;
    private ImageView overlayImage;
    public Bitmap backgroundBitmap;
    /**
     * Becomes true only when a crop finishes while awaitingOverlayImage is set. It is cleared when
     * a list pick becomes the background. While it is true, imageUri is sent to the text editor.
     */
    private boolean hasImageUri;
    private ThemeApi stickerLoader;
    /**
     * Set by the "image_bg" options item and cleared by the "image_object" navigation item. It
     * decides whether a crop result is recorded in imageUri.
     */
    private boolean awaitingOverlayImage;
    /**
     * Chooses where the next result bitmap goes: true means the canvas background and false means
     * the overlay image. The crop result does not change it, so the value set by the first pick
     * carries into the crop result.
     */
    private boolean fromGallery;
    /**
     * Keeps the preview-scaled overlay untouched, so each seek-bar move applies transparency to
     * this copy rather than to an already faded bitmap.
     */
    private Bitmap originalBitmap;
    private SeekBar transparencySeekBar;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences preferences;
    private ArrayList<StickerView> stickerViews;
    private boolean stickerMode;
    private AsyncTask filterTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        context = this;
        LinearLayout adView =  findViewById(R.id.adView);
        AdLauncher.showBanner(context,adView);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = preferences.edit();
        wallpaperUrls = new ArrayList<String>();
        textList = new ArrayList<String>();

        bottomNavigation = findViewById(R.id.bottom_navigation);
        initViews();
        AppUtils.setActivityTitle(PhotoEditorActivity.this, "Photo And Text Edit");
        stickerViews = new ArrayList<>();
        setupBottomNavigation();
        // getStringArrayListExtra returns null when the extra is absent, so textList and
        // wallpaperUrls may be null rather than the empty lists created above.
        textList = getIntent().getStringArrayListExtra("test");

        stickerMode = false;
        wallpaperUrls = getIntent().getStringArrayListExtra("wallpaper");
        showWallpaperList(wallpaperUrls);

        //set background image

        canvasView = findViewById(R.id.canvas_view);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            backgroundUrl = extras.getString("bgUrl", "");

            if (backgroundUrl.startsWith("http://") || backgroundUrl.startsWith("https://")) {
                loadBackground(backgroundUrl);
            } else {
                overlayText = new TextView(context);
                overlayText.setTextColor(getResources().getColor(R.color.white));
                overlayText.setTextSize(20);
                overlayText.setText(backgroundUrl);
                overlayText.setOnTouchListener(new DragTouchListener());
                canvasView.addView(overlayText);
                prefsEditor.putString("textData", backgroundUrl);
                // commit writes the preference synchronously, before onCreate goes on.
                prefsEditor.commit();
            }

        }
        // Tapping the bare canvas hides the control handles of every sticker. Handles stay visible
        // only until the next tap or filter run.
        canvasView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideStickerControls();
            }
        });

    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupBottomNavigation() {
        bottomNavigation.setOnNavigationItemSelectedListener(this::handleMenuItem);
    }

    /**
     * Always returns true, which tells BottomNavigationView to show the tapped item as selected.
     */
    private boolean handleMenuItem(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.filter:
                hideStickerControls();
                // Sticker handles are hidden first so they are not captured in the canvas snapshot
                // the task takes.
                filterTask = new FilterTask().execute();
                break;
            case R.id.image_button:
                stickerMode = false;
                showWallpaperList(wallpaperUrls);
                break;
            case R.id.image_object:
                pickImageFromGallery();
                // Clearing the flag means the crop result of this pick will not be recorded as
                // imageUri for the text editor.
                awaitingOverlayImage = false;
                break;
            case R.id.sticker_button:
                stickerMode = true;
                loadStickers();
                break;
            case R.id.text_button:
                openTextEditor();
                break;
        }
        return true;
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 200 sends the result to the branch that starts a crop with fromGallery
        // false, so the cropped image becomes the overlay.
        startActivityForResult(Intent.createChooser(intent, "Complete action using"),200);
    }

    private void showImageSourceDialog() {
        final Dialog dialog = new Dialog(PhotoEditorActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.gallery_dialog_layout);
        // The later setCancelable(true) overrides the earlier false, so the dialog can be
        // dismissed.
        dialog.setCancelable(true);
        ImageView pickGallery=dialog.findViewById(R.id.galleryButton);
        pickGallery.setOnClickListener(view->{
            openGallery(dialog, view);
        });
        ImageView pickCamera=dialog.findViewById(R.id.cameraButton);
        pickCamera.setOnClickListener(view->{
            openCamera(dialog, view);
        });
        dialog.show();
    }
    private void openGallery(Dialog dialog, View v) {
        // Permission state comes from the static flag on HomeActivity, and the request is made
        // through its static instance. The dialog closes either way. The 1 here and the 2 for the
        // camera match the branches of onActivityResult.
        if (HomeActivity.permissionGranted) {
            imageHelper.pickImage(1, this);
        } else {
            PermissionHelper.checkAndRequestPermissions(HomeActivity.instance);
        }
        dialog.dismiss();
    }

    private void openCamera(Dialog dialog,View v) {
        if (HomeActivity.permissionGranted) {
            imageHelper.pickImage(2, this);
        } else {
            PermissionHelper.checkAndRequestPermissions(HomeActivity.instance);
        }
        dialog.dismiss();
    }

    /**
     * Each call builds a new fragment and replaces whatever is in fragmentLayout. The same
     * fragment shows wallpapers and, through onListLoaded, stickers.
     */
    private void showWallpaperList(ArrayList<String> wallpaperItems) {
        BgListFragment listFragment = new BgListFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("wallpaperlist", wallpaperItems);
        listFragment.setArguments(args);
        AppUtils.replaceFragment(PhotoEditorActivity.this, listFragment, R.id.fragmentLayout);
    }

    private void initViews() {
        cropView = findViewById(R.id.cropImageView);
        prefsHelper = new PreferenceStore();
        prefsHelper.init(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        imageHelper = EditorHelper.getInstance();
        imageHelper.init(this);
        stickerLoader = ThemeApi.getInstance();
        stickerLoader.init(context, this);
        TextSelector.getInstance().setOnChangeListener(this::OnChange);
        transparencySeekBar =  findViewById(R.id.seekBarTrans);
        // The transparency range is 0 to 200 and starts at 5. The bar stays hidden until an
        // overlay image is placed.
        transparencySeekBar.setMax(200);
        transparencySeekBar.setProgress(5);
        transparencySeekBar.setVisibility(View.GONE);

    }


    /**
     * Glide delivers the bitmap asynchronously. It is kept in backgroundBitmap and set as the
     * canvas background once it arrives.
     */
    private void loadBackground(final String url) {
        SimpleTarget<Bitmap> viewTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                backgroundBitmap = bitmap;
                canvasView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            }
        };
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(viewTarget);
    }

    private void openTextEditor() {

        Intent textIntent = new Intent(this, TextEditorActivity.class);
        textIntent.putExtra("bgUrl", backgroundUrl);
        textIntent.putStringArrayListExtra("textList", textList);
        // The uri goes into the intent only when hasImageUri is true, but the flag itself is
        // always sent, so the text editor can tell the two cases apart.
        if(hasImageUri){
            textIntent.putExtra("uri", imageUri.toString());
        }
        textIntent.putExtra("imageStatusValue", hasImageUri);
        AdLauncher.startActivityWithAd(PhotoEditorActivity.this, textIntent);
    }

    private void hideStickerControls(){
        if(stickerViews.size()>0){
            for(int i=0;i<stickerViews.size();i++){
                stickerViews.get(i).setControlItemsHidden(true);
            }
        }
    }
    /*
  * Load stickers from API or Preferences
  * */
    private void loadStickers() {
        // A cached response stored under "image" is parsed directly, with the progress dialog
        // opened by hand. Only when the cached value is empty does a POST with the fixed "gdid"
        // parameter go to the configured URL.
        String storedResponse = prefsHelper.getString("image");
        if (storedResponse.equalsIgnoreCase("")) {
            Map<String, String> params = new HashMap<>();
            params.put("gdid", "15391");
            stickerLoader.postRequest(getResources().getString(R.string.post_url), params,true);
        } else {
            onLoadStarted();
            storedResponse = prefsHelper.getString("image");
            stickerLoader.parseResponse(storedResponse, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageIntent) {
        // Cancelled or failed results are ignored here, including crop errors, so the crop error
        // branch below is never reached.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Uri selectedImage = null;
        Bitmap imageBitmap = null;
        // Trace for a gallery pick: code 1 sets fromGallery. The scaled bitmap becomes the
        // background at the end of this call and the crop screen opens. When the crop returns,
        // fromGallery is still true, so the cropped bitmap replaces the background.
        if (requestCode == 1) {
            fromGallery = true;
            selectedImage = imageIntent.getData();
            imageBitmap = imageHelper.loadScaledBitmap(selectedImage.getPath(), this);
            startCrop(selectedImage);
        } else if (requestCode == 2) {
            // The camera branch reads the uri the helper kept from launching the camera. If that
            // uri is null, nothing is cropped and fromGallery keeps its previous value.
            selectedImage = imageHelper.getImageUri();
            if (null != selectedImage) {
                fromGallery = true;
                imageBitmap = imageHelper.loadScaledBitmap(selectedImage.getPath(), this);
                startCrop(selectedImage);

            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(imageIntent);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                if (awaitingOverlayImage) {
                    hasImageUri = true;
                    imageUri = resultUri;
                }
                imageBitmap = imageHelper.loadScaledBitmap(resultUri.getPath(), this);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        } else if (requestCode == 200) {
            fromGallery = false;
            startCrop(imageIntent.getData());
        }

        if (fromGallery) {
            BitmapDrawable background = new BitmapDrawable(getResources(), imageBitmap);
            canvasView.setBackground(background);
        } else if(imageBitmap!=null){
            // Only one overlay image exists at a time, so the previous one is removed before its
            // replacement is built.
            if(null!=overlayImage)
                canvasView.removeViewInLayout(overlayImage);
            overlayImage = new ImageView(context);
            overlayImage.setOnTouchListener(new DragTouchListener());
            transparencySeekBar.setVisibility(View.VISIBLE);
            // The preview-scaled bitmap is both shown and kept as originalBitmap, so later
            // transparency changes start from the same size.
            imageBitmap=AppUtils.scaleForPreview(imageBitmap);
            originalBitmap=imageBitmap;
            overlayImage.setImageBitmap(imageBitmap);
            canvasView.addView(overlayImage);
            // The listener is registered again on every new overlay. It reads the originalBitmap
            // and overlayImage fields, so it always acts on the latest overlay.
            setupSeekBar();
        }
    }

    private void setupSeekBar(){
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(null==originalBitmap) return;
                Bitmap imageBitmap = AppUtils.applyTransparency(originalBitmap,progress);
                overlayImage.setImageBitmap(imageBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Starts the cropper library's activity, whose result comes back to onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop(Uri uri) {
       CropImage.activity(uri)
                .start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    @Override
    public void onLoadStarted() {
        progressDialog.setMessage("Please Wait While Loading Stickers");
        progressDialog.show();
    }

    @Override
    public void onError(String errorMessage) {
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onListLoaded(ArrayList<String> data) {
        progressDialog.dismiss();
        showWallpaperList(data);
    }

    @Override
    public void onBackPressed() {
        showSaveDialog();
    }
    private void showSaveDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(PhotoEditorActivity.this);

        View v = getLayoutInflater().inflate(R.layout.save_dialog, null);
        builder.setView(v);
        Button no = v.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // saveDialog is assigned right after the builder creates it, before either
                    // button can be clicked.
                    saveDialog.dismiss();
                    finish();
                } catch (Exception e) {

                    e.printStackTrace();

                }

            }
        });
        Button yes = v.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish runs even when saveImage returns without saving because permission is
                // missing.
                saveImage();
                finish();
                saveDialog.dismiss();
            }
        });

        saveDialog = builder.create();
        saveDialog.show();
    }
    @Override
    public void onDataLoaded(ArrayList<Object> data) {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onImageSelected(final String imagePath) {
        // In sticker mode, the StickerView is added and tracked at once, and its bitmap is filled
        // in when Glide delivers it.
        if(stickerMode){
            final StickerView stickerView = new StickerView(context);
            SimpleTarget<Bitmap> viewTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    stickerView.setImageBitmap(bitmap);
                }
            };
            loadBitmapInto(viewTarget, imagePath);
            canvasView.addView(stickerView);
            stickerViews.add(stickerView);
        }
        else {
            // The new URL becomes the background sent to the text editor. Clearing hasImageUri
            // stops the earlier cropped uri from being sent with it.
            backgroundUrl = imagePath;
            hasImageUri = false;
            SimpleTarget<Bitmap> viewTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    canvasView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                }
            };
            loadBitmapInto(viewTarget, imagePath);
        }
    }

    private void loadBitmapInto(SimpleTarget<Bitmap> viewTarget, String imageUrl) {

        Glide.with(context).load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(viewTarget);
    }

    /**
     * onPreExecute shows the shared progress dialog, the background step snapshots the canvas and
     * stores the cached file path under "imageBitmap", and the post step opens
     * ImageFilterActivity. The path is therefore stored before the filter screen starts.
     */
    private final class FilterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return prepareFilterImage(params);
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            onFilterReady(aVoid);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        protected void onFilterReady(Void result) {
            // onFilterReady is called from onPostExecute, so the base post-execute runs here
            // instead.
            super.onPostExecute(result);
            Intent intent = new Intent(PhotoEditorActivity.this, ImageFilterActivity.class);
            AdLauncher.startActivityWithAd(PhotoEditorActivity.this, intent);
            progressDialog.dismiss();
            progressDialog.cancel();
        }

        protected Void prepareFilterImage(Void... params) {
            // The snapshot is written to a cache file, and only its path is kept in preferences.
            Bitmap globalImage = AppUtils.captureView(canvasView);
            String url = AppUtils.saveBitmapToCache(globalImage);
            prefsHelper.putString("imageBitmap", url);
            return null;
        }
    }
    /**
     * Swaps in the text view built by the text selector. The old label is removed, and the new one
     * is detached from any previous parent, because addView throws IllegalStateException for a
     * view that already has a parent.
     */
    @Override
    public void OnChange(TextView textView) {
        if (null != textView) {
            canvasView.removeViewInLayout(overlayText);
            overlayText = textView;
            if (overlayText.getParent() != null) {
                ((ViewGroup) overlayText.getParent()).removeView(overlayText);
            }
            canvasView.addView(overlayText);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.image_bg) {
            // Marking awaitingOverlayImage makes the crop that follows record its uri as imageUri
            // for the text editor.
            showImageSourceDialog();
            awaitingOverlayImage = true;
        }
        else if(id==R.id.save){
            saveImage();
        }
        else if(id==R.id.share){
            // Shares always use the fixed name "Image-share.jpg". Without permission, the
            // permission request is made and nothing is shared.
            Uri uri = null;
            if(HomeActivity.permissionGranted) {
                Bitmap globalImage = AppUtils.captureView(canvasView);
                uri = AppUtils.insertImage(PhotoEditorActivity.this,globalImage , "Image-share.jpg");
                AppUtils.shareImage(context,uri);
            }
            else {
                PermissionHelper.checkAndRequestPermissions(HomeActivity.instance);
            }
        }

        return true;
    }
    private void saveImage() {
        // The name uses a random number from 0 to 999, for example "Image-42.jpg".
        Random random = new Random();
        int i = random.nextInt(1000);
        String imageName = "Image-" + i + ".jpg";
        Uri uri = null;
        if(HomeActivity.permissionGranted) {
            Bitmap globalImage = AppUtils.captureView(canvasView);
            uri = AppUtils.insertImage(PhotoEditorActivity.this,globalImage , imageName);
        }
        else {
            PermissionHelper.checkAndRequestPermissions(HomeActivity.instance);
        }
        // Without permission, uri stays null, so the method stops here with no broadcast or toast.
        if(uri==null) return;

        // On KitKat and later, only the saved uri is scanned. Older versions get a media-mounted
        // broadcast for the whole external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            PhotoEditorActivity.this.sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

        Toast.makeText(context, "Your Image Save Succefully",Toast.LENGTH_LONG).show();
        AppUtils.onImageSaved();
    }
}
