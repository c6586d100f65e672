/*
 * Runs the news pager inside the full game. The test writes a stored grid answer holding three
 * manual creatives that share one 40 by 60 PNG. It then starts the game, gives the network
 * internet capability and fires the grid action, which opens the pager in the soft view
 * placeholder. The test steps to the next page, waits for its image to decode, checks the page's
 * image, button text and link, and finally closes the pager. Native graphics mode makes compress
 * and decode work on real pixels.
 */
package com.ixtenix.promoui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.promo.news.ui.viewpager.NewsViewPager;
import com.ixtenix.promoui.viewpager.NewsViewPagerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsPagerControllerTest {

    @Rule
    public final GameHost game = new GameHost();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * The grid's manual news holds three creatives; the grid button opens them as three pages
     * (looped), starting at the upcoming one. The arrow moves to the next page, which shows its
     * image and button; a tap on it opens its url, and the close button removes the pager.
     */
    @Test
    public void theGridButtonShowsOnePagePerCreative() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = folder.newFile("creative.png");
        try (OutputStream out = new FileOutputStream(image)) {
            // The 40-pixel width is checked again on the shown page.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder creatives = new StringBuilder();
        for (String id : new String[]{"a", "b", "c"}) {
            // Puts a comma before every creative except the first; each creative has the gold
            // button text "Play " plus its id and its own url under news.example.
            creatives.append(creatives.length() == 0 ? "" : ",").append("{\"id\":\"").append(id)
                    .append("\",\"image\":\"").append(image.toURI()).append("\",\"buttonType\":\"gold\",\"buttonText\":\"Play ")
                    .append(id).append("\",\"url\":\"https://news.example/").append(id).append("\"}");
        }
        // the grid answer as the library stores it
        Files.write(new File(context.getFilesDir(), "jsonResponse").toPath(),
                ("{\"news\":{\"manual\":{\"creatives\":[" + creatives + "]}}}").getBytes(StandardCharsets.UTF_8));
        // The stored answer is written before the game starts, so it is already there when the
        // game reads it.
        Main main = game.start();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Marks the active network as having internet capability before the grid button is fired.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);

        main.getStateManager().fireAction(12); // the grid button
        GameHost.idle(500);
        ViewGroup placeholder = (ViewGroup) main.findViewById(R.id.softViewPlaceholder);
        NewsViewPager pager = placeholder.findViewById(R.id.view_pager_news);
        NewsViewPagerAdapter adapter = (NewsViewPagerAdapter) pager.getAdapter();
        // The indicator's radio group is the first child of the indicator container and has one
        // button per creative.
        RadioGroup indicator = (RadioGroup) ((ViewGroup) placeholder.findViewById(R.id.view_pager_indicator)).getChildAt(0);
        assertEquals(3, indicator.getChildCount());
        // The adapter repeats the three creatives LOOPS_COUNT times so the pages can loop;
        // getRealPosition maps any page back to 0, 1 or 2.
        assertEquals(3 * NewsViewPagerAdapter.LOOPS_COUNT, adapter.getCount());
        // In a fresh state the upcoming creative is the first, so the pager opens on it.
        assertEquals(0, adapter.getRealPosition(pager.getCurrentItem()));

        placeholder.findViewById(R.id.image_arrow_right).performClick();
        // Ten rounds of sleep, idle and scroll let both the decoding thread and the page scroll
        // finish.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100); // the page's image decodes on its own thread
            GameHost.idle(300);
            pager.computeScroll(); // the scroll a drawn frame would advance
        }
        // One press of the arrow moves from creative 0 to creative 1, which is b.
        assertEquals(1, adapter.getRealPosition(pager.getCurrentItem()));
        assertTrue(((RadioButton) indicator.getChildAt(1)).isChecked());
        View page = shownPage(pager);
        // The width matches the 40-pixel bitmap, which shows the decoded file is on the page.
        assertEquals(40, ((BitmapDrawable) ((ImageView) page.findViewById(R.id.image_creative)).getDrawable()).getBitmap().getWidth());
        Button play = page.findViewById(R.id.button_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals("Play b", play.getText().toString());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot, 50 ms apart, form a tap on the page.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        GameHost.idle(500);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The tap opens b's url in a view intent.
        assertEquals("https://news.example/b", opened.getDataString());

        placeholder.findViewById(R.id.image_close).performClick();
        GameHost.idle(100);
        // Closing removes the pager from the placeholder.
        assertNull(placeholder.findViewById(R.id.view_pager_news));
    }

    /** The page the pager shows now: the child whose left edge is where the pager has scrolled to. */
    private static View shownPage(NewsViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The pager scrolls horizontally over pages laid side by side, so the page on screen
            // is the one whose left edge equals scrollX.
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        // Fails the test when the scroll has stopped between two pages.
        throw new AssertionError("no page at " + pager.getScrollX());
    }
}
