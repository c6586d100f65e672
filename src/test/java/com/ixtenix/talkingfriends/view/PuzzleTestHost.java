package com.ixtenix.talkingfriends.view;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.FrameLayout;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.exchange.ExchangeRateConfig;
import com.ixtenix.talkingfriends.offers.OfferProvider;
import com.ixtenix.talkingfriends.settings.BaseSettings;

import org.robolectric.Robolectric;

/**
 * The smallest main activity for the puzzle and wheel tests: attached (not created), with a soft
 * view placeholder of its own in a window.
 */
public class PuzzleTestHost extends MainProxy {

    /** The application for these tests (@Config(application = PuzzleTestHost.App.class)). */
    public static class App extends TalkingFriendsApplication {
        @Override
        protected BaseSettings createSettings() {
            return null;
        }
    }

    public static PuzzleTestHost create() {
        PuzzleTestHost host = Robolectric.buildActivity(PuzzleTestHost.class).get();
        // the engine's surface and still picture, which the soft views hide while shown
        FrameLayout content = new FrameLayout(host);
        SurfaceView surface = new SurfaceView(host);
        surface.setId(R.id.surface);
        ImageView background = new ImageView(host);
        background.setId(R.id.background);
        content.addView(surface);
        content.addView(background);
        host.getWindow().setContentView(content);
        FrameLayout placeholder = new FrameLayout(host);
        host.setSoftViewPlaceholder(placeholder);
        // a window for the placeholder, so its views lay out (the puzzle pager fills its pages then)
        host.getWindowManager().addView(placeholder, new WindowManager.LayoutParams(800, 600));
        TalkingFriendsApplication.setMainActivity(host);
        return host;
    }

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** onCreate, which sets the main activity's handler, does not run here. */
    @Override
    public Handler getUiHandler() {
        return uiHandler;
    }

    @Override
    public GridManager getGridManager() {
        return null;
    }

    @Override
    public boolean showInterstitial() {
        return false;
    }

    @Override
    protected void hideInterstitial() {
    }

    @Override
    public void houseAdClicked() {
    }

    @Override
    public void onPointsReceived(OfferProvider offerProvider, int points) {
    }

    @Override
    public String getRewardCurrency() {
        return null;
    }

    @Override
    public ExchangeRateConfig getExchangeRateConfig() {
        return null;
    }
}
