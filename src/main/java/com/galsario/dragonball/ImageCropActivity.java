/*
 * Screen that loads the image file named by the "filepath" intent extra into a crop view. On
 * confirm it crops, scales the result to fit the display and sets it as the device wallpaper. That
 * work runs on a background thread, which reports to uiHandler: what 1 is success and any other
 * value is failure. The handler dismisses the progress HUD the click created, shows a toast, and
 * on success may show an interstitial ad before finishing. onCreate sets up the ad only when
 * compare reports that the current time is not before a fixed time.
 */
package com.galsario.dragonball;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCropActivity extends AppCompatActivity {
    private CropImageView cropImageView;
    private Button confirm_button;
    private WallpaperManager myWallpaperManager;
    /**
     * Stays null if the file could not be opened or decoded, and the confirm button then does
     * nothing.
     */
    private Bitmap wallpaper_bitmap = null;
    private InterstitialAd mInterstitialAd;
    /**
     * Created on each confirm click before the worker thread starts, so the handler always has a
     * HUD to dismiss.
     */
    private KProgressHUD hud;
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what == 1){
                Toast.makeText(ImageCropActivity.this, getString(R.string.wallpaper_success), Toast.LENGTH_SHORT).show();
                hud.dismiss();
                // mInterstitialAd is null when ad setup was skipped, and an ad that has not
                // finished loading is not shown.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                finish();
            }else{
                hud.dismiss();
                Toast.makeText(ImageCropActivity.this, getString(R.string.wallpaper_failed), Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ActionBar bar = getSupportActionBar();
        // A fully transparent color makes the action bar and split bar backgrounds invisible.
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        bar.setSplitBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        if(bar!= null){
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(getString(R.string.wallpaper));

        try{
            // ads are only shown once the trial date has passed
            String trytime_str = "2018-07-12 17:30:00";
            // true means the current time is still before the given time.
            boolean try_it = compare(trytime_str);
            if(!try_it){
                MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                AdRequest interrequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(interrequest);
            }

        }catch (ParseException e){
            e.printStackTrace();
        }

        cropImageView = findViewById(R.id.CropImageView);
        confirm_button = findViewById(R.id.confirm_button);
        cropImageView.setGuidelines(CropImageView.DEFAULT_GUIDELINES);
        myWallpaperManager = WallpaperManager.getInstance(ImageCropActivity.this);
        // Suggests a wallpaper size equal to the current display size.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        myWallpaperManager.suggestDesiredDimensions(width, height);
        Intent intent = getIntent();
        // A missing extra makes new File throw, and decodeStream returns null for undecodable
        // data; both paths leave wallpaper_bitmap null.
        String path = intent.getStringExtra("filepath");
        try{
            FileInputStream is = new FileInputStream(new File(path));
            wallpaper_bitmap = BitmapFactory.decodeStream(is);
            cropImageView.setImageBitmap(wallpaper_bitmap);
            is.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        confirm_button.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (wallpaper_bitmap == null) {
                    return;
                }
                hud = KProgressHUD.create(ImageCropActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            int new_width = dm.widthPixels;
                            int new_height = dm.heightPixels;
                            Bitmap newbitmap =cropImageView.getCroppedImage();
                            int origin_width = newbitmap.getWidth();
                            int origin_height = newbitmap.getHeight();
                            // scale the crop so it fits within the screen, keeping its aspect ratio
                            float new_hw;
                            // Dividing by the larger of the two ratios makes both sides fit the
                            // screen. A 2000x1000 crop on a 1080x1920 screen gives max(0.52, 1.85)
                            // = 1.85, so the result is about 1080x540. A ratio below 1 enlarges
                            // instead: a 540x960 crop gives 0.5 and becomes 1080x1920.
                            new_hw = Math.max(((float) origin_height /new_height), ((float)origin_width/new_width));
                            int width_final = (int) (origin_width/new_hw);
                            int height_final = (int) (origin_height/new_hw);
                            Bitmap final_bitmap = Bitmap.createScaledBitmap(newbitmap,width_final,height_final,true);
                            myWallpaperManager.setBitmap(final_bitmap);
                            Message msg = new Message();
                            msg.what = 1;
                            uiHandler.sendMessage(msg);
                        } catch (IOException e) {
                            e.printStackTrace();
                            uiHandler.sendEmptyMessage(2);
                        }
                    }
                }).start();
            }
        });
    }
    /**
     * Formats now and parses it back with the same pattern, which drops milliseconds, then returns
     * whether that time is strictly before dateStr, so an equal time gives false. Both times use
     * the default time zone, and a dateStr not matching yyyy-MM-dd HH:mm:ss throws ParseException.
     */
    public boolean compare(String dateStr) throws ParseException{
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String currentTime = f.format(date);
        Date clientTime = f.parse(currentTime);
        Date serverTime = f.parse(dateStr);
        boolean flag = clientTime.before(serverTime);
        if(flag){
            return true;

        }else{
            return false;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
