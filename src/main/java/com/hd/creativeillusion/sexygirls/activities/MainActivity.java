/*
 * Shows wallpaper links fetched as a JSON array from a configured URL in two linked ViewPagers,
 * and lets the user open one full screen or set a random one as the device wallpaper. onCreate
 * starts the ads, disables the random button, sets up the pagers and then starts loading. The
 * fetch response fills the shared wallpapers list, shuffles it, hands the same list to both pager
 * adapters and enables the button. Scrolling the top pager moves the background pager with it.
 * randomwall downloads a random entry into pendingBitmap, and WallpaperTask applies it off the
 * main thread, then restores the button and shows an interstitial.
 */
package com.hd.creativeillusion.sexygirls.activities;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.hd.creativeillusion.sexygirls.R;
import com.hd.creativeillusion.sexygirls.adapters.CoverPagerAdapter;
import com.hd.creativeillusion.sexygirls.adapters.ZoomPageTransformer;
import com.hd.creativeillusion.sexygirls.model.WallpaperLink;
import com.hd.creativeillusion.sexygirls.utils.AdManager;
import com.hd.creativeillusion.sexygirls.utils.LinkRequest;
import com.hd.creativeillusion.sexygirls.utils.VolleySingleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends AppCompatActivity {

    /**
     * Null until the first fetch response arrives, then replaced on each response; positions used
     * by getItem, clickEvent and randomwall index this shuffled order.
     */
    ArrayList<WallpaperLink> wallpapers;
    private ViewPager topPager;
    Button randomButton;
    private ViewPager backgroundPager;
    GifImageView loadingView;
    WallpaperLink currentLink;
    private AdView adView;
    /**
     * Carries the downloaded image from the Volley listener to WallpaperTask; it is cleared when
     * setting the wallpaper fails, which suppresses the success toast.
     */
    Bitmap pendingBitmap;
    int clickCount;
    int wallpaperRequests;
    AdManager adManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toast.makeText(this,"Make sure you are connected to internet",Toast.LENGTH_LONG).show();
        MobileAds.initialize(this, getString(R.string.app_id));
        adManager=new AdManager();
        // AdManager creates its interstitial only inside loadAd, so this call must come before any
        // showAd, which WallpaperTask makes later.
        adManager.loadAd(this,getString(R.string.interadone));
        currentLink=new WallpaperLink();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        randomButton=findViewById(R.id.btnrandom);
        loadingView=findViewById(R.id.loadinganimpicker);
        // randomwall picks an index from wallpapers, which is null or empty until the fetch
        // succeeds, so the button starts disabled.
        randomButton.setEnabled(false);
        // Must run before startLoading, because startLoading adds a listener to topPager, which is
        // assigned only here.
        setupPagers();
        startLoading();
    }

    @Override
    public void onBackPressed() {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Quit");
        alertBuilder.setMessage("Would you like to rate the app if not already ? Your suggestions are always welcome : )");
        alertBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The market: scheme asks the device to open the store listing for this app's
                // package, and the activity then closes.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                MainActivity.this.finish();

            }
        });
        alertBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
                dialog.cancel();

            }
        });
        alertBuilder.show();

    }

    /**
     * Turning off child clipping lets neighbouring pages draw outside the current page's bounds,
     * and an offscreen limit of 3 keeps up to three pages on each side attached while the zoom
     * transformer runs.
     */
    private void setupPagers() {
        topPager = findViewById(R.id.viewpagerTop);
        backgroundPager = findViewById(R.id.viewPagerbackground);
        topPager.setClipChildren(false);
        topPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.pager_margin));
        topPager.setOffscreenPageLimit(3);
        topPager.setPageTransformer(false, new ZoomPageTransformer(this));
    }

    private void startLoading() {

        // The task only enqueues the request, and the result arrives later in fetchLinks'
        // listener, so the scroll listener below is registered before any adapter exists.
        new LinksTask().execute();

        topPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int selectedPosition = 0;

            @Override
            public void onPageSelected(final int position) {
                selectedPosition = position;
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // Uses the background pager's own width as the page width, e.g. width 1080,
                // position 2, offset 0.25 scrolls it to 2*1080 + 270 = 2430 px.
                final int width = backgroundPager.getWidth();
                backgroundPager.scrollTo((int) ((position) * width + (width) * (positionOffset)), 0);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // When idle, the background is snapped to the position last recorded in onPageSelected, so a
                // partial scroll never leaves it between pages.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    backgroundPager.setCurrentItem(selectedPosition);
                }
            }
        });
    }

    public void fetchLinks() {


        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // If the response is not a JSON array, the list stays empty and the button
                    // stays disabled; a later parse error keeps the entries read so far.
                    wallpapers=new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i=0;i<jsonArray.length();i++){
                        WallpaperLink link=new WallpaperLink();
                        // optString gives an empty string when "link" is absent, and clickEvent
                        // ignores such entries.
                        link.setLink(jsonArray.getJSONObject(i).optString("link"));
                        wallpapers.add(link);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                // The shuffle gives a new order on each fetch; both adapters receive this same
                // list instance, so they share that order.
                Collections.shuffle(wallpapers);
                CoverPagerAdapter topAdapter = new CoverPagerAdapter(MainActivity.this, wallpapers, 1);
                topPager.setAdapter(topAdapter);

                CoverPagerAdapter backgroundAdapter = new CoverPagerAdapter(MainActivity.this, wallpapers, 2);
                backgroundPager.setAdapter(backgroundAdapter);
                // Enabled only here, and only once wallpapers holds at least one parsed link.
                randomButton.setEnabled(!wallpapers.isEmpty());
            }
        };

            // LinkRequest has no error listener, so a failed fetch reaches no callback here and
            // the random button stays disabled.
            LinkRequest linkRequest = new LinkRequest(responseListener, getString(R.string.getlinks));
            Volley.newRequestQueue(MainActivity.this).add(linkRequest);


    }

    /**
     * Returns the entry at a position in the shuffled list; callers cast it back to WallpaperLink.
     */
    public Object getItem(int i) {
        return wallpapers.get(i);
    }

    /**
     * Layout click handler whose view tag holds a list position as text, e.g. tag "3" selects the
     * fourth shuffled entry; an empty link does nothing, and any other link opens FullScreen with
     * the URL as the "image" extra.
     */
    public void clickEvent(View view) {

        WallpaperLink wallpaperLink=(WallpaperLink)getItem(Integer.parseInt(view.getTag().toString()));
        clickCount++;

        if (view.getId() == R.id.linMain) {
            if (view.getTag() != null) {

                if (wallpaperLink.getLink().isEmpty()) {

                } else
                {

                    Intent intent=new Intent(MainActivity.this,FullScreen.class);
                    intent.putExtra("image",wallpaperLink.getLink());
                    startActivity(intent);
                    // The same animation is used for enter and exit; onResume plays slide_to_right
                    // when the user comes back.
                    overridePendingTransition(R.anim.slide_from_right,R.anim.slide_from_right);

                }



            }

        }

    }


    @Override
    public void onResume(){
        super.onResume();
        overridePendingTransition(R.anim.slide_to_right,R.anim.slide_to_right);
    }




    /**
     * Runs only the request enqueue on a worker thread; the pre- and post-execute hooks add
     * nothing.
     */
    private class LinksTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            fetchLinks();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

    }

    public void randomwall(View view) {
        wallpaperRequests++;
        // The button stays hidden and disabled until WallpaperTask finishes or the download fails,
        // so a second tap can't start another pick.
        randomButton.setVisibility(View.GONE);
        randomButton.setEnabled(false);

        loadingView.setVisibility(View.VISIBLE);

        // nextInt(size) returns 0 to size-1, e.g. 40 links give indexes 0 to 39; size is at least
        // 1 because the button is enabled only for a non-empty list.
        WallpaperLink wallpaperLink = (WallpaperLink) getItem(new Random().nextInt(wallpapers.size()));
        // With max width and height 0, Volley decodes the image at full size in ARGB_8888; its
        // listener runs on the main thread, so the wallpaper is set by WallpaperTask instead.
        ImageRequest request = new ImageRequest(wallpaperLink.getLink(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        pendingBitmap = response;
                        new WallpaperTask().execute();
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingView.setVisibility(View.GONE);
                        randomButton.setVisibility(View.VISIBLE);
                        randomButton.setEnabled(true);
                    }
                });
        VolleySingleton.getInstance(this).getRequestQueue().add(request);

    }

    /**
     * Called from WallpaperTask's worker thread; stretches the bitmap to the exact display size,
     * e.g. 1080x2340, without keeping its aspect ratio.
     */
    private void setDeviceWallpaper(Bitmap bitmap) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        final Bitmap wallpaperBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        try {
            WallpaperManager.getInstance(MainActivity.this).setBitmap(wallpaperBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            pendingBitmap = null;
        }
    }

    public class WallpaperTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            if (pendingBitmap != null) {

                setDeviceWallpaper(pendingBitmap);

            }
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // Runs on the main thread: restores the button, hides the loader and shows an
            // interstitial. pendingBitmap is null only when setting the wallpaper failed.
            if (pendingBitmap != null) {
                Toast.makeText(MainActivity.this, "Wallpaper Changed", Toast.LENGTH_SHORT).show();
            }
            loadingView.setVisibility(View.GONE);
            randomButton.setVisibility(View.VISIBLE);
            randomButton.setEnabled(true);
            // showAd shows the preloaded interstitial if it is ready, and requests a new one
            // either way.
            adManager.showAd(getApplicationContext(),getString(R.string.interadone));
            wallpaperRequests=0;

        }
    }


}
