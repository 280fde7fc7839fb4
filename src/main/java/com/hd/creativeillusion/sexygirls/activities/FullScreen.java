/*
 * Shows one image, given by URL in the "image" intent extra, full screen and lets the user set it
 * as wallpaper or save it to external storage. Setting goes through WallpaperTask. Its
 * onPreExecute takes the bitmap already shown in fullImageView on the UI thread, the background
 * step scales it to the display and hands it to WallpaperManager, and onWallpaperSet restores the
 * button and shows an interstitial via AdManager. Saving downloads the image again with Volley,
 * writes it as a JPEG and asks the media scanner to index it. Storage permission is checked first,
 * and request code 100 ties the request in Save to onRequestPermissionsResult.
 */
package com.hd.creativeillusion.sexygirls.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hd.creativeillusion.sexygirls.R;
import com.hd.creativeillusion.sexygirls.utils.AdManager;
import com.hd.creativeillusion.sexygirls.utils.VolleySingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import pl.droidsonroids.gif.GifImageView;

public class FullScreen extends AppCompatActivity {

    ImageView fullImageView;
    Button setWallpaperButton,saveButton;
    AdManager adManager;
    /**
     * Bitmap taken from the image view for the wallpaper task; setBitmapAsWallpaper clears it to
     * null on failure, and onWallpaperSet reads that as the outcome.
     */
    Bitmap currentBitmap;
    /**
     * Static, so both counters are shared by every FullScreen instance; each is raised when an
     * attempt starts, wallpaperCount is reset to 0 after either outcome and saveCount only after a
     * successful save.
     */
    static int wallpaperCount=0;
    static int saveCount = 0;
    GifImageView loadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        fullImageView = findViewById(R.id.imgFull);
        setWallpaperButton = findViewById(R.id.btnsetwal);
        saveButton = findViewById(R.id.btn_save);
        loadingView = findViewById(R.id.loadinganim);

        // Stays disabled until Glide reports either success or failure for the full image, so the
        // wallpaper task can only start once the load has settled.
        setWallpaperButton.setEnabled(false);
        adManager = new AdManager();
        adManager.loadAd(this,getString(R.string.interadtwo));
        // A small local drawable is shown as a thumbnail while the full image loads from the URL
        // in the extra.
        Glide.with(this).load(getIntent().getStringExtra("image"))
                .thumbnail(Glide.with(this).load(R.drawable.ld))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        setWallpaperButton.setEnabled(true);
                        // Returning false lets Glide carry on with its default handling, so the
                        // view is still updated as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        setWallpaperButton.setEnabled(true);
                        return false;
                    }
                }).into(fullImageView);
    }

    public void setWallpaper(View view){
        // The empty array reaches doInBackground as its objects argument; applyWallpaper ignores
        // it.
        new WallpaperTask().execute(new String[0]);
    }
//save Wallpaper
    public void Save(View view){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            downloadAndSave();
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, "Permission Required", Toast.LENGTH_SHORT).show();
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Need Permission");
            builder.setMessage("This app needs Storage permissions to save your images");
            builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Code 100 is the value onRequestPermissionsResult checks before it retries
                    // the save.
                    ActivityCompat.requestPermissions(FullScreen.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();

        }
    }
//set as wallpaper
    public class WallpaperTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // Runs on a background thread; the cast works because setWallpaper always passes a
            // String array.
            return applyWallpaper((String[]) objects);
        }

        @SuppressLint("WrongThread")
        @Override
        protected void onPostExecute(Object o) {
            // applyWallpaper always returns null, so s is null here and the outcome is carried by
            // currentBitmap instead.
            onWallpaperSet((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (fullImageView.getDrawable() != null) {
                // Read on the UI thread before doInBackground starts; the drawable is cast to
                // BitmapDrawable to reach its pixels.
                currentBitmap = ((BitmapDrawable) fullImageView.getDrawable()).getBitmap();

            }
            setWallpaperButton.setText("Applying");
            // Disabled while the task runs, so a second tap cannot start another task during an
            // apply.
            setWallpaperButton.setEnabled(false);
        }

        protected String applyWallpaper(String... strings) {
            // With no bitmap nothing is set, currentBitmap stays null, and onWallpaperSet takes
            // its failure branch.
            if (currentBitmap != null) {
                setBitmapAsWallpaper(currentBitmap);
            }
            return null;
        }
        /**
         * Both branches re-enable the button, show the interstitial and reset the counter. Only
         * the toast differs: currentBitmap is null when there was no bitmap or setting it failed.
         */
        protected void onWallpaperSet(String s) {
            super.onPostExecute(s);
            if (currentBitmap != null){
                Toast.makeText(FullScreen.this, "Wallpaper Changed", Toast.LENGTH_SHORT).show();
                setWallpaperButton.setText("set Wallpaper");
                setWallpaperButton.setEnabled(true);
                adManager.showAd(getApplicationContext(),getString(R.string.interadtwo));
                wallpaperCount = 0;
            }else {
                setWallpaperButton.setText("set Wallpaper");
                setWallpaperButton.setEnabled(true);
                adManager.showAd(getApplicationContext(),getString(R.string.interadtwo));
                wallpaperCount = 0;
            }
        }
    }
    public void setBitmapAsWallpaper(Bitmap currentBitmap) {
        wallpaperCount = wallpaperCount+1;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // Stretches the bitmap to exactly the display's width and height in pixels, ignoring
        // aspect ratio; for example, a 1000x1000 image on a 1080x2340 display becomes 1080x2340.
        Bitmap bitmap = Bitmap.createScaledBitmap(currentBitmap,displayMetrics.widthPixels, height,
                true);


        try {
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
            myWallpaperManager.setBitmap(bitmap );

            // The activity finishes only when setBitmap succeeds. After an IOException it stays
            // open, and the field is cleared so that onWallpaperSet shows no "Wallpaper Changed".
            finish();
        } catch (IOException e) {

            e.printStackTrace();
            // "this." is needed because the parameter has the same name; it clears the field, not
            // the local argument.
            this.currentBitmap = null;

        }
    }
//download and save wallpaper to gallery
    public void downloadAndSave(){
        // The button stays hidden and the loading animation shown until one of the listeners below
        // restores them or the activity finishes.
        saveButton.setEnabled(false);
        saveButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Volley runs the download off the UI thread and delivers both listeners on the main
        // thread.
        ImageRequest request = new ImageRequest(
                getIntent().getStringExtra("image"),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        try {
                            saveCount = saveCount+1;
                            // Writes under the root of shared external storage, which is why Save
                            // checks WRITE_EXTERNAL_STORAGE first.
                            String root = Environment.getExternalStorageDirectory().toString();
                            File myDir = new File(root + "/Sexy Girls");
                            if (!myDir.exists()) myDir.mkdirs();
                            // Date.toString has one-second resolution, so two saves within the
                            // same second get the same name and the second overwrites the first.
                            String fileName = new Date().toString() + ".jpg";
                            File file = new File (myDir, "Sexy girl " + fileName);
                            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                                // Quality 100 is the highest JPEG setting; try-with-resources
                                // closes the stream even when compress or flush throws.
                                bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
                                outputStream.flush();
                            }
                            // The scan broadcast lets gallery apps find and index the new file.
                            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            Toast.makeText(getApplicationContext(), "Wallpaper save to gallery", Toast.LENGTH_SHORT).show();
                            saveButton.setText("Save");
                            saveButton.setEnabled(true);
                            adManager.showAd(getApplicationContext(),getString(R.string.interadtwo));
                            saveCount = 0;
                            // On success the activity finishes, so the loading view is left as it
                            // is.
                            finish();
                        }catch (Exception e){
                            Toast.makeText(FullScreen.this, "Wallpaper not saved", Toast.LENGTH_SHORT).show();
                            saveButton.setEnabled(true);
                            loadingView.setVisibility(View.GONE);
                            saveButton.setVisibility(View.VISIBLE);
                        }

                    }
                },
                0,
                0,
                ImageView.ScaleType.CENTER_CROP,
                Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FullScreen.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                        saveButton.setText("Save");
                        saveButton.setEnabled(true);
                        loadingView.setVisibility(View.GONE);
                        saveButton.setVisibility(View.VISIBLE);
                    }
                });
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100){
            // An empty results array means the request was interrupted, and it is treated as a
            // denial.
            if (grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, "Request Granted", Toast.LENGTH_SHORT).show();
                downloadAndSave();
            }else{
                Toast.makeText(this, "Request Denied", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
