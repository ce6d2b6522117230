/*
 * Builds a pager from two parallel URL arrays that the intent names by resource id. The pager
 * index selects both the display image that is shown and the full picture that the button fetches.
 * The fetch runs on a new thread, which then hands back to the main thread to open the crop screen
 * or show a toast.
 */
package com.galsario.dragonball;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

/**
 * Pages through one category's display (zhanshi) images, starting at the tapped position. The
 * button copies the full picture (realpic) at the shown position and opens ImageCropActivity on it.
 */
public class PhotoActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private String[] zhanshi_urls;
    /**
     * Read at the same index as zhanshi_urls, so it needs at least as many entries.
     */
    private String[] realpic_urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        Intent intent = getIntent();
        // The extras hold array resource ids, not URLs; the strings are resolved here once per
        // creation.
        zhanshi_urls = getResources().getStringArray(intent.getIntExtra("page", 0));
        realpic_urls = getResources().getStringArray(intent.getIntExtra("realpic_page", 0));

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return zhanshi_urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoActivity.this);
                // Glide.with on this activity ties the load to the activity's lifecycle.
                GlideApp.with(PhotoActivity.this).load(zhanshi_urls[position]).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages that the pager drops are removed here; a page visited again gets a new
                // ImageView and a new load.
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter, since the pager has no pages to select until it has an adapter.
        viewPager.setCurrentItem(intent.getIntExtra("position", 0));

        findViewById(R.id.wallpaper_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read at click time, so the fetched picture belongs to the page
                // being shown.
                setWallpaper(realpic_urls[viewPager.getCurrentItem()]);
            }
        });
    }

    /**
     * Glide fetches the picture as a file off the main thread; its copy in the app's pictures
     * folder is what ImageCropActivity opens. A failed fetch or copy only shows a toast.
     */
    private void setWallpaper(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Named after the URL's last path segment; for example, a URL ending in /a/b.png
                // gives b.png in the app's pictures folder.
                File copy = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), Uri.parse(url).getLastPathSegment());
                boolean copied = false;
                try {
                    // get() blocks until Glide has the file, which Glide allows only off the main
                    // thread.
                    File file = GlideApp.with(PhotoActivity.this).download(url).submit().get();
                    copied = FileUtil.CopyFile(file, copy);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null stands for any failure, either an exception or CopyFile returning false.
                final String filepath = copied ? copy.getAbsolutePath() : null;
                // The toast and the activity start both have to happen on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (filepath == null) {
                            Toast.makeText(PhotoActivity.this, getString(R.string.copy_failed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(PhotoActivity.this, ImageCropActivity.class);
                        intent.putExtra("filepath", filepath);
                        startActivity(intent);
                    }
                });
            }
        }).start();
    }
}
