/*
 * Checks the picture screen end to end under Robolectric. A grid tap must open PhotoActivity on
 * the tapped picture with the recent category's arrays. The wallpaper button must copy the full
 * picture and lead through ImageCropActivity to a system wallpaper scaled to the screen. The crop
 * screen must stay usable when its file cannot be read. Background work in Glide and the copy
 * thread is waited for with Launcher.settle, and Glide is reset after each test.
 */
package com.galsario.dragonball;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.edmodo.cropper.CropImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** The color of the picture the pager shows. */
    private static int shownColor(final ViewPager pager) throws Exception {
        // A one-slot array, because the anonymous callable can only write through a final
        // reference.
        final ImageView[] shown = new ImageView[1];
        Launcher.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View child = pager.getChildAt(i);
                    // The pager lays pages side by side, so the shown page's left edge equals the
                    // pager's scroll offset.
                    if (child.getLeft() == pager.getScrollX()) {
                        shown[0] = (ImageView) child;
                    }
                }
                // Done only once the shown page also has its drawable, so the color read comes
                // from the loaded picture.
                return shown[0] != null && shown[0].getDrawable() != null;
            }
        });
        return ((BitmapDrawable) shown[0].getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void tapping_a_thumbnail_shows_that_picture_and_pages_on() throws Exception {
        MainActivity main = (MainActivity) Launcher.start();
        final RecyclerView grid = (RecyclerView) ((ViewGroup) main.findViewById(R.id.recyclerView)).getChildAt(0);
        // Taps the second cell, at adapter position 1.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.array.zhanshi_recent, intent.getIntExtra("page", 0));
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(R.array.realpic_recent, intent.getIntExtra("realpic_page", 0));

        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        ViewPager pager = photo.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        MainActivityTest.assertColor(0xFF43A047, shownColor(pager));
        // Without smooth scrolling, the scroll offset jumps to page 2 at once, so shownColor finds
        // it.
        pager.setCurrentItem(2, false);
        MainActivityTest.assertColor(0xFF1E88E5, shownColor(pager));
    }

    @Test
    public void set_as_wallpaper_copies_the_full_picture_and_sets_the_crop_scaled_to_the_screen() throws Exception {
        // Opens page1's arrays at position 2 directly, without going through the grid.
        Intent intent = new Intent().putExtra("page", R.array.zhanshi_page1).putExtra("position", 2)
                .putExtra("realpic_page", R.array.realpic_page1);
        final PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        photo.findViewById(R.id.wallpaper_button).performClick();
        // Waits for the download thread to copy the file and post the start of the crop screen.
        Launcher.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(photo).peekNextStartedActivity() != null;
            }
        });
        Intent cropIntent = shadowOf(photo).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        InputStream full = photo.getAssets().open("full4.png");
        byte[] expected = new byte[full.available()];
        full.read(expected);
        // The copied file must match the asset full4.png byte for byte.
        assertArrayEquals(expected, Files.readAllBytes(new File(cropIntent.getStringExtra("filepath")).toPath()));

        final ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        Launcher.draw(crop);
        Bitmap cropped = ((CropImageView) crop.findViewById(R.id.CropImageView)).getCroppedImage();
        crop.findViewById(R.id.confirm_button).performClick();
        // The test waits for the crop screen to finish before checking the toast and the
        // wallpaper.
        Launcher.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return crop.isFinishing();
            }
        });
        assertEquals(crop.getString(R.string.wallpaper_success), ShadowToast.getTextOfLatestToast());
        // Robolectric's shadow keeps the bitmap that was set as the system wallpaper.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(crop)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // the crop keeps its shape and fills the screen's width or height
        DisplayMetrics screen = crop.getResources().getDisplayMetrics();
        assertTrue(wallpaper.getWidth() <= screen.widthPixels && wallpaper.getHeight() <= screen.heightPixels);
        assertTrue(wallpaper.getWidth() == screen.widthPixels || wallpaper.getHeight() == screen.heightPixels);
        // Taken together, these checks accept only about 480×360 for a 400×300 crop on a 480×800
        // screen: the width reaches the screen edge and the 4:3 ratio holds within 0.01.
        assertEquals((float) cropped.getWidth() / cropped.getHeight(), (float) wallpaper.getWidth() / wallpaper.getHeight(), 0.01);
        MainActivityTest.assertColor(0xFFFB8C00, wallpaper.getPixel(0, 0));
    }

    @Test
    public void crop_screen_without_a_readable_file_stays_open_empty_until_the_up_arrow() throws Exception {
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class,
                new Intent().putExtra("filepath", "/no/such/file.png")).setup().get();
        CropImageView cropView = crop.findViewById(R.id.CropImageView);
        // With no readable file, the crop view's inner ImageView has no drawable.
        assertNull(((ImageView) cropView.getChildAt(0)).getDrawable());
        // with nothing to crop, confirm starts no spinner and no work
        crop.findViewById(R.id.confirm_button).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(crop.isFinishing());
        // The up arrow arrives as the home menu item, and it finishes the screen.
        shadowOf(crop).clickMenuItem(android.R.id.home);
        assertTrue(crop.isFinishing());
        // CopyFile reports false, not an exception, when the source file does not exist.
        assertFalse(FileUtil.CopyFile(new File("/no/such/file.png"), File.createTempFile("copy", ".png")));
    }
}
