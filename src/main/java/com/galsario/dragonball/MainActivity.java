/*
 * Shows a two-column grid of thumbnails read from string-array resources, with a side drawer that
 * swaps which array is shown. Banner and interstitial ads load only when the current time is at or
 * past a fixed cutoff. photoList holds every item of the chosen category, and the adapter receives
 * it in batches of PAGE_COUNT. onCreate and each drawer choice add the first batch and set mCount
 * to 2, then each showing of the load-more footer appends the next batch. A tap may first show the
 * interstitial, then opens PhotoActivity with that item's resource ids.
 */
package com.galsario.dragonball;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.gun0912.tedpermission.TedPermission;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    private EasyRecyclerView recyclerView;
    private GridLayoutManager mLayoutManager;
    private PhotoListAdapter adapter;
    /**
     * Every item of the current category, in resource order. The adapter only ever holds a leading
     * run of this list, so an adapter position is also an index here.
     */
    private ArrayList<Photo> photoList = new ArrayList<>();
    /**
     * Thumbnail URLs of the current category; they are read again from resources on each category
     * switch.
     */
    private String[] photo_urls;
    private AdView mAdView;
    private Resources res;
    /**
     * Created in onResume and set to null right after it is shown, so the next onResume loads a
     * new one. It stays null while the cutoff has not passed, and also when compare throws.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Batch size: how many items one load adds to the adapter.
     */
    private int PAGE_COUNT = 10;
    /**
     * Number of the batch setList returns next, counting from 1. Batch n covers indices (n-1)*10
     * to n*10-1, so batch 2 is 10 to 19.
     */
    private int mCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // On API 19 and 20 the translucent status flag stays set. From Lollipop the next block
        // clears it and paints the bar with colorAccent instead, which takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorAccent));
        }

        // Asks for external storage write access and shows the denial message if it is refused.
        // Both callbacks are empty, so the screen behaves the same whether the permission is
        // granted or not.
        TedPermission.with(this)
                .setDeniedMessage(getString(R.string.alert_permission_message))
                .setPermissionListener(new com.gun0912.tedpermission.PermissionListener() {
                    @Override
                    public void onPermissionGranted() {

                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                    }
                })
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();

        try{
            // The banner loads only when now is not before the cutoff. If the cutoff string fails
            // to parse, the exception is printed and the banner view gets no request.
            boolean aSetDateBefore = compare("2018-07-12 17:30:00");
            if(!aSetDateBefore){
                MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
                mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }catch (ParseException e){
            e.printStackTrace();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // The drawer starts open, so the category list is the first thing seen on launch.
        drawer.openDrawer(GravityCompat.START);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.recent);

        res = this.getResources();
        // Builds the default category. Each Photo keeps its thumbnail URL plus the resource ids of
        // two arrays that PhotoActivity reads, not the contents of those arrays.
        photo_urls = res.getStringArray(R.array.thumbnail_recent);
        for (int i = 0; i < photo_urls.length; i++) {
            Photo photo = new Photo();
            photo.setUrl(photo_urls[i]);
            photo.setPage(R.array.zhanshi_recent);
            photo.setRealpic_page(R.array.realpic_recent);
            photoList.add(photo);
        }

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new PhotoListAdapter(this);
        mLayoutManager = new GridLayoutManager(this,2);
        mLayoutManager.setSpanSizeLookup(adapter.obtainGridSpanSizeLookUp(2));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setNoMore(R.layout.view_nomore);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                showInterstitialAd(position);
            }
        });

        // When the load-more footer is shown, addData appends the next batch; clicking the footer
        // does nothing.
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                addData();
            }

            @Override
            public void onMoreClick() {
            }
        });

        // First batch, indices 0 to 9. mCount then becomes 2, so the first load-more continues at
        // index 10.
        adapter.addAll(getDatas(0, PAGE_COUNT));

        mCount++;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so an interstitial consumed by a tap is replaced when the user
        // comes back from PhotoActivity or RecommendActivity.
        initInterstitialAd();
    }

    private void initInterstitialAd() {
        // Does nothing while an ad object exists, so repeated resumes do not reload an ad that is
        // loaded or still loading. Before the cutoff no object is created.
        if(mInterstitialAd == null) {
            try {
                boolean aSetDateBefore = compare("2018-07-12 17:30:00");
                if (!aSetDateBefore) {
                    mInterstitialAd = new InterstitialAd(this);
                    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    AdRequest adRequest1 = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest1);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the tapped photo, about half the time after a full-screen ad. After a shown ad,
     * doMainClick runs from onAdClosed, so the photo opens once the ad is dismissed. Every other
     * path opens the photo at once, including any exception such as when no interstitial object
     * exists yet.
     */
    private void showInterstitialAd(final int position){
        try {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    doMainClick(position);
                }
            });
            // Math.random() is in [0, 1), so doubling and truncating gives 0 or 1 with equal odds.
            // Only 1 together with a loaded ad shows the ad.
            int num = (int) (Math.random() * 2);
            if(num == 1){
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // Cleared after show so the shown ad object is not used again; the next
                    // onResume builds a new one.
                    mInterstitialAd = null;
                } else {
                    doMainClick(position);
                }
            }else{
                doMainClick(position);
            }
        }catch (Exception e){
            doMainClick(position);
        }

    }

    /**
     * Hands PhotoActivity the two array resource ids and the tapped position. The position works
     * as an index into photoList because the adapter holds photoList's leading items in the same
     * order.
     */
    private void doMainClick(int position){
        Intent intent = new Intent(MainActivity.this, PhotoActivity.class);
        intent.putExtra("page",photoList.get(position).getPage());//在Intent对象当中添加一个键值对
        intent.putExtra("position",position);
        intent.putExtra("realpic_page",photoList.get(position).getRealpic_page());
        startActivity(intent);
    }

    private void doMoreClick(){
        Intent intent = new Intent(MainActivity.this, RecommendActivity.class);
        startActivity(intent);
    }

    /**
     * Same coin flip and fallback as showInterstitialAd, but it leads to RecommendActivity. The
     * listener set here replaces any listener set earlier on the same ad object.
     */
    private void showInterstitialAdBeforeMore(){
        try {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    doMoreClick();
                }
            });
            int num = (int) (Math.random() * 2);
            if(num == 1){
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd = null;
                } else {
                    doMoreClick();
                }
            }else{
                doMoreClick();
            }
        }catch (Exception e){
            doMoreClick();
        }

    }

    /**
     * Returns true only when now is strictly before setTime. Formatting and reparsing the current
     * time drops its milliseconds, so during the set second both dates are equal and the result is
     * false. Both parses use the default time zone. A setTime that does not match yyyy-MM-dd
     * HH:mm:ss throws ParseException to the caller.
     */
    public boolean compare(String setTime) throws ParseException {
        boolean aSetDateBefore = false;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date aCurrentDate = df.parse(df.format(new Date(System.currentTimeMillis())));

        Date aSetDate = df.parse(setTime);

        if (aCurrentDate.before(aSetDate)) {
            aSetDateBefore = true;
        }
        return aSetDateBefore;
    }

    private void addData(){
        // The batch is appended one second later on the recycler view's thread. mCount advances
        // only after the append, so the next footer showing asks for the following batch.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.addAll(setList());
                mCount++;
            }
        },1000);
    }

    /**
     * Returns batch mCount, capped at batch 3. With mCount 2 it copies indices 10 to 19, with 3 it
     * copies 20 to 29, and from 4 on it returns an empty list, so at most 30 items of a category
     * reach the adapter. Indices past the end of photoList are skipped; with 25 items, batch 3
     * yields 20 to 24.
     */
    private ArrayList<Photo> setList(){
        ArrayList<Photo> list = new ArrayList<>();
        if(mCount <= 3){
            for (int i = (mCount-1) * PAGE_COUNT; i < mCount * PAGE_COUNT; i++) {
                if(i < photoList.size()){
                    list.add(photoList.get(i));
                }
            }
        }
        return list;
    }

    /**
     * 分批读取数据
     */
    private ArrayList<Photo> getDatas(int fromIndex, int maxIndex){
        ArrayList<Photo> list = new ArrayList<>();
        // Copies indices fromIndex up to maxIndex - 1 and skips those past the list's end. For
        // example, getDatas(0, 10) on a 4-item list returns all 4, and on an empty list it returns
        // nothing.
        for (int i = fromIndex; i < maxIndex; i++) {
            if(i < photoList.size()){
                list.add(photoList.get(i));
            }
        }
        return list;
    }

    private void request_write_external(){
        // Requests the write permission through PermissionsUtil only when it is missing, passing
        // the application rather than the activity. Both callbacks ignore the result.
        if(!PermissionsUtil.hasPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsUtil.requestPermission(MainActivity.this.getApplication(), new com.galsario.dragonball.PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {

                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {

                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item acts: every one falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 以下是侧边栏处理事件
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each category branch rebuilds photoList from its own thumbnail array and pairs every
        // item with that category's page arrays. It then shows the first batch and sets mCount to
        // 2, so paging restarts at index 10. Any other id changes no data but still scrolls to the
        // top and closes the drawer.
        if (id == R.id.recent) {
            photoList.clear();
            photo_urls = null;
            photo_urls = res.getStringArray(R.array.thumbnail_recent);
            for (int i = 0; i < photo_urls.length; i++) {
                Photo photo = new Photo();
                photo.setUrl(photo_urls[i]);
                photo.setPage(R.array.zhanshi_recent);
                photo.setRealpic_page(R.array.realpic_recent);
                photoList.add(photo);
            }

            // The adapter is emptied before the first batch of the new category is added, so no
            // item of the previous category stays in the grid.
            adapter.clear();
            adapter.addAll(getDatas(0, PAGE_COUNT));
            adapter.notifyDataSetChanged();
            mCount = 2;

        } else if(id == R.id.more){
            // Leaves the grid unchanged and opens RecommendActivity, possibly after an ad. The
            // drawer still closes below.
            showInterstitialAdBeforeMore();
        }else if(id == R.id.page1){
            photoList.clear();
            photo_urls = null;
            photo_urls = res.getStringArray(R.array.thumbnail_page1);
            for (int i = 0; i < photo_urls.length; i++) {
                Photo photo = new Photo();
                photo.setUrl(photo_urls[i]);
                photo.setPage(R.array.zhanshi_page1);
                photo.setRealpic_page(R.array.realpic_page1);
                photoList.add(photo);
            }

            adapter.clear();
            adapter.addAll(getDatas(0, PAGE_COUNT));
            adapter.notifyDataSetChanged();
            mCount = 2;
        } else if (id == R.id.page2) {
            photoList.clear();
            photo_urls = null;
            photo_urls = res.getStringArray(R.array.thumbnail_page2);
            for (int i = 0; i < photo_urls.length; i++) {
                Photo photo = new Photo();
                photo.setUrl(photo_urls[i]);
                photo.setPage(R.array.zhanshi_page2);
                photo.setRealpic_page(R.array.realpic_page2);
                photoList.add(photo);
            }

            adapter.clear();
            adapter.addAll(getDatas(0, PAGE_COUNT));
            adapter.notifyDataSetChanged();
            mCount = 2;
        } else if (id == R.id.page3) {
            photoList.clear();
            photo_urls = null;
            photo_urls = res.getStringArray(R.array.thumbnail_page3);
            for (int i = 0; i < photo_urls.length; i++) {
                Photo photo = new Photo();
                photo.setUrl(photo_urls[i]);
                photo.setPage(R.array.zhanshi_page3);
                photo.setRealpic_page(R.array.realpic_page3);
                photoList.add(photo);
            }

            adapter.clear();
            adapter.addAll(getDatas(0, PAGE_COUNT));
            adapter.notifyDataSetChanged();
            mCount = 2;
        } else if (id == R.id.page4) {
            photoList.clear();
            photo_urls = null;
            photo_urls = res.getStringArray(R.array.thumbnail_page4);
            for (int i = 0; i < photo_urls.length; i++) {
                Photo photo = new Photo();
                photo.setUrl(photo_urls[i]);
                photo.setPage(R.array.zhanshi_page4);
                photo.setRealpic_page(R.array.realpic_page4);
                photoList.add(photo);
            }

            adapter.clear();
            adapter.addAll(getDatas(0, PAGE_COUNT));
            adapter.notifyDataSetChanged();
            mCount = 2;
        } else if (id == R.id.page5) {
            photoList.clear();
            photo_urls = null;
            photo_urls = res.getStringArray(R.array.thumbnail_page5);
            for (int i = 0; i < photo_urls.length; i++) {
                Photo photo = new Photo();
                photo.setUrl(photo_urls[i]);
                photo.setPage(R.array.zhanshi_page5);
                photo.setRealpic_page(R.array.realpic_page5);
                photoList.add(photo);
            }

            adapter.clear();
            adapter.addAll(getDatas(0, PAGE_COUNT));
            adapter.notifyDataSetChanged();
            mCount = 2;
        } else if (id == R.id.page6) {
            photoList.clear();
            photo_urls = null;
            photo_urls = res.getStringArray(R.array.thumbnail_page6);
            for (int i = 0; i < photo_urls.length; i++) {
                Photo photo = new Photo();
                photo.setUrl(photo_urls[i]);
                photo.setPage(R.array.zhanshi_page6);
                photo.setRealpic_page(R.array.realpic_page6);
                photoList.add(photo);
            }

            adapter.clear();
            adapter.addAll(getDatas(0, PAGE_COUNT));
            adapter.notifyDataSetChanged();
            mCount = 2;
        } else if (id == R.id.page7) {
            photoList.clear();
            photo_urls = null;
            photo_urls = res.getStringArray(R.array.thumbnail_page7);
            for (int i = 0; i < photo_urls.length; i++) {
                Photo photo = new Photo();
                photo.setUrl(photo_urls[i]);
                photo.setPage(R.array.zhanshi_page7);
                photo.setRealpic_page(R.array.realpic_page7);
                photoList.add(photo);
            }

            adapter.clear();
            adapter.addAll(getDatas(0, PAGE_COUNT));
            adapter.notifyDataSetChanged();
            mCount = 2;
        } else if (id == R.id.page8) {
            photoList.clear();
            photo_urls = null;
            photo_urls = res.getStringArray(R.array.thumbnail_page8);
            for (int i = 0; i < photo_urls.length; i++) {
                Photo photo = new Photo();
                photo.setUrl(photo_urls[i]);
                photo.setPage(R.array.zhanshi_page8);
                photo.setRealpic_page(R.array.realpic_page8);
                photoList.add(photo);
            }

            adapter.clear();
            adapter.addAll(getDatas(0, PAGE_COUNT));
            adapter.notifyDataSetChanged();
            mCount = 2;
        } else if (id == R.id.page9) {
            photoList.clear();
            photo_urls = null;
            photo_urls = res.getStringArray(R.array.thumbnail_page9);
            for (int i = 0; i < photo_urls.length; i++) {
                Photo photo = new Photo();
                photo.setUrl(photo_urls[i]);
                photo.setPage(R.array.zhanshi_page9);
                photo.setRealpic_page(R.array.realpic_page9);
                photoList.add(photo);
            }

            adapter.clear();
            adapter.addAll(getDatas(0, PAGE_COUNT));
            adapter.notifyDataSetChanged();
            mCount = 2;
        } else if (id == R.id.page10) {
            photoList.clear();
            photo_urls = null;
            photo_urls = res.getStringArray(R.array.thumbnail_page10);
            for (int i = 0; i < photo_urls.length; i++) {
                Photo photo = new Photo();
                photo.setUrl(photo_urls[i]);
                photo.setPage(R.array.zhanshi_page10);
                photo.setRealpic_page(R.array.realpic_page10);
                photoList.add(photo);
            }

            adapter.clear();
            adapter.addAll(getDatas(0, PAGE_COUNT));
            adapter.notifyDataSetChanged();
            mCount = 2;
        }

        // Returning true makes the navigation view show the tapped item as selected.
        recyclerView.scrollToPosition(0);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (keyCode == KeyEvent.KEYCODE_BACK && drawer.isDrawerOpen(GravityCompat.START)) {
            // The default handling tracks the key, so its release calls onBackPressed, which
            // closes the drawer.
            return super.onKeyDown(keyCode, event);
        }
        // Otherwise it consumes no key, because it returns false. The dialog offers a store page
        // or finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The title, message and buttons come from string resources. The dialog is shown on
            // every back press made while the drawer is closed.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name) //for title setting
                    .setMessage(R.string.alert_message) //设置提示信息
                    .setPositiveButton(R.string.positive_message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                // setPackage limits the view intent to that one store app. When
                                // that app is absent, startActivity throws
                                // ActivityNotFoundException, which the catch prints and then
                                // ignores.
                                goToMarket.setPackage("com.android.vending");
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(goToMarket);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(R.string.negative_message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing here is the way the back key leaves this screen while the
                            // drawer is closed.
                            MainActivity.this.finish();
                        }
                    })
                    .show();
        }
        return false;
    }
}
