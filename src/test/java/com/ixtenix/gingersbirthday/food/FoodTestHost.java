package com.ixtenix.gingersbirthday.food;

import android.widget.FrameLayout;

import com.ixtenix.funnetworks.tracker.EventTracker;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.talkingfriends.billing.impl.PurchaseManagerImpl;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.iap.IapPackManager;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activity, attached but not created (its scenes stay out of the food tests), with the
 * food stock, the pack list from the "prefs"/iapuPacks JSON given, and the billing stand-in.
 */
public class FoodTestHost extends Main {

    public final EventBus bus = new EventBus();
    /** The soft view ids asked to close, in order. */
    public final List<Integer> closedSoftViews = new ArrayList<>();
    /** The ids of the tracker events logged. */
    final List<String> tracked = new ArrayList<>();
    public FoodManager food;

    public static FoodTestHost create(String iapPacksJson) {
        FoodTestHost host = Robolectric.buildActivity(FoodTestHost.class).get();
        host.getSharedPreferences("prefs", 0).edit().putString("iapuPacks", iapPacksJson).commit();
        host.food = new FoodManager(host, host.bus);
        host.food.afterPropertiesSet();
        host.purchaseManager = new PurchaseManagerImpl(host, host.bus);
        host.iapPackManager = new IapPackManager(host);
        host.iapPackManager.setup();
        FrameLayout parent = new FrameLayout(host);
        parent.setId(android.R.id.custom);
        host.setContentView(parent);
        return host;
    }

    public FoodPurchaseHelper purchaseHelper() {
        return new FoodPurchaseHelper(this, bus, purchaseManager, food, iapPackManager);
    }

    @Override
    public void checkAndCloseSoftView(int id) {
        closedSoftViews.add(id);
    }

    @Override
    public EventBus getEventBus() {
        return bus;
    }

    @Override
    public EventTracker getEventTracker() {
        return new EventTracker() {
            @Override
            public void logEvent(String eventId, String... params) {
                tracked.add(eventId);
            }

            @Override
            public void startSession() {
            }

            @Override
            public void endSession() {
            }

            @Override
            public void markSessionCompleted() {
            }
        };
    }

    @Override
    public FoodManager getFoodManager() {
        return food;
    }
}
