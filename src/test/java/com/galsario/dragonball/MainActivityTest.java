/*
 * Exercises the launched MainActivity under Robolectric, where the main looper moves only when a
 * test idles it, so delays such as the footer's one-second load are stepped through by hand. setUp
 * launches the app as Launcher does and finds the drawer, the navigation menu and the grid. Glide
 * loads run on background threads and are waited for with Launcher.settle, and tearDown resets
 * Glide so the next test builds it again. The tests cover the opening state, footer paging,
 * category switching, the more-apps screen, back handling, the settings item and the ad start
 * check.
 */
package com.galsario.dragonball;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private DrawerLayout drawer;
    private NavigationView nav;
    private RecyclerView grid;

    @Before
    public void setUp() {
        activity = (MainActivity) Launcher.start();
        drawer = activity.findViewById(R.id.drawer_layout);
        nav = activity.findViewById(R.id.nav_view);
        // The view with this id wraps the RecyclerView as its first child.
        grid = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    @After
    public void tearDown() {
        // Glide is a process-wide singleton; dropping it keeps one test's instance and its threads
        // from serving the next test's application.
        Glide.tearDown();
    }

    private int count() {
        // The count includes the footer item, hence the +1 in every expected count.
        return grid.getAdapter().getItemCount();
    }

    /** Scrolls to the footer and waits the second that loading takes. */
    private void scrollToFooter() {
        // The footer is the last adapter position; idle() lets the scroll lay it out before the
        // timed wait.
        grid.scrollToPosition(count() - 1);
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Glide's decoding may shift a channel by a few steps. */
    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Compares one byte per pass, from blue up to alpha. For example, expected 0xFF43A047
            // at shift 8 gives 0xA0, and an actual 0xA5 passes because it is within 8.
            assertEquals(expected >>> shift & 0xFF, actual >>> shift & 0xFF, 8);
        }
    }

    private int firstThumbnailColor() throws Exception {
        Launcher.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits, up to settle's cap, for Glide to set the first cell's drawable.
                return ((ImageView) grid.getChildAt(0)).getDrawable() != null;
            }
        });
        Drawable thumbnail = ((ImageView) grid.getChildAt(0)).getDrawable();
        return ((BitmapDrawable) thumbnail).getBitmap().getPixel(0, 0);
    }

    private String footerText() {
        // Needs the footer's holder to be laid out, which is why callers scroll to it first.
        return ((TextView) grid.findViewHolderForAdapterPosition(count() - 1).itemView).getText().toString();
    }

    /** Half a second of frames. */
    private void frames() {
        for (int i = 0; i < 25; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            // Drawing after each step lets the drawer's animation advance along with the clock.
            Launcher.draw(activity);
        }
    }

    private void back() {
        // A full press, down then up, since the platform acts on back when the key is released.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames();
    }

    @Test
    public void start_opens_drawer_on_ten_recent_thumbnails_and_checks_storage() throws Exception {
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(nav.getMenu().findItem(R.id.recent).isChecked());
        assertEquals(10 + 1, count());
        assertColor(0xFFE53935, firstThumbnailColor());
        assertNotNull(activity.findViewById(R.id.adView));
        // Expects the storage permission message to be the latest toast right after launch.
        assertEquals(activity.getString(R.string.alert_permission_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void footer_loads_the_rest_after_a_second_then_shows_no_more() {
        grid.scrollToPosition(count() - 1);
        // At 900 ms the load has not fired yet; the next 100 ms bring it, adding four more items.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(10 + 1, count());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(14 + 1, count());
        // A second visit to the footer adds nothing, and the footer switches to the no-more text.
        scrollToFooter();
        assertEquals(14 + 1, count());
        assertEquals(activity.getString(R.string.no_more), footerText());
    }

    @Test
    public void category_replaces_the_grid_scrolls_up_closes_drawer_and_resets_paging() throws Exception {
        // Loads the recent list's second batch first, so the later return to recent can show that
        // paging starts over.
        scrollToFooter();
        nav.getMenu().performIdentifierAction(R.id.page1, 0);
        frames();
        assertEquals(3 + 1, count());
        assertEquals(0, ((GridLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertColor(0xFF43A047, firstThumbnailColor());
        scrollToFooter();
        assertEquals(3 + 1, count());
        assertEquals(activity.getString(R.string.no_more), footerText());

        // Back to recent: ten items again, and the footer once more fetches four, so the earlier
        // paging did not carry over.
        nav.getMenu().performIdentifierAction(R.id.recent, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(10 + 1, count());
        scrollToFooter();
        assertEquals(14 + 1, count());
    }

    @Test
    public void more_apps_lists_each_app_and_opens_its_store_page() {
        nav.getMenu().performIdentifierAction(R.id.more, 0);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), more.getComponent().getClassName());
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, more).setup().get();
        ListView list = recommend.findViewById(R.id.app_list);
        String[] titles = recommend.getResources().getStringArray(R.array.app_titles);
        String[] packages = recommend.getResources().getStringArray(R.array.app_packages);
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], row.getText().toString());
            assertNotNull(row.getCompoundDrawables()[0]);
            // Each click must start a view intent for that row's package, limited to the store
            // app.
            shadowOf(list).performItemClick(i);
            Intent store = shadowOf(recommend).getNextStartedActivity();
            assertEquals(Uri.parse("market://details?id=" + packages[i]), store.getData());
            assertEquals("com.android.vending", store.getPackage());
        }
    }

    @Test
    public void back_closes_the_drawer_then_asks_before_leaving() {
        // With the drawer open, the first back only closes it and shows no dialog.
        back();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());

        back();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button leads to this app's own store page and keeps the activity open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.galsario.dragonball"), store.getData());
        assertFalse(activity.isFinishing());

        // A third back shows the dialog again, and its negative button finishes the activity.
        back();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void options_menu_item_does_nothing() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_settings));
        // clickMenuItem returns false when the activity does not report the item as handled.
        assertFalse(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ads_are_set_up_only_from_the_given_moment() throws Exception {
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class).setup().get();
        // In both activities, compare is false for a moment already passed and true for one far
        // ahead. A string that does not follow the date-time pattern throws ParseException.
        assertFalse(activity.compare("2018-07-12 17:30:00"));
        assertFalse(crop.compare("2018-07-12 17:30:00"));
        assertTrue(activity.compare("2999-01-01 00:00:00"));
        assertTrue(crop.compare("2999-01-01 00:00:00"));
        try {
            activity.compare("12.07.2018");
            fail();
        } catch (ParseException expected) {
        }
    }
}
