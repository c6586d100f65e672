/*
 * Answers app-context queries for the inventory layer by forwarding each call to the Android
 * Context or to shared static helpers, and returns their results unchanged. The only state it
 * keeps is an index into the offline banner image list. That index advances on each decode, so
 * successive calls rotate through the images and then wrap back to the first.
 */
package com.ixtenix.inventory.bridge.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.ads.AdvertisingIdUtils;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.inventory.api.o7.AppContextService;
import com.ixtenix.inventory.bridge.InventoryBridge;
import com.ixtenix.inventory.bridge.R;

import org.json.JSONArray;

public class AppContextServiceNativeImpl implements AppContextService {

    private static final String TAG = AppContextServiceNativeImpl.class.getName();

    private final Context context;
    /**
     * Index of the next offline banner image to decode. It starts at 0 and is reset to 0 once it
     * reaches or passes the list length.
     */
    private int currentOfflineBannerImage;

    public AppContextServiceNativeImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean hasConnectivity() {
        return Util.isOnline(context);
    }

    @Override
    public boolean hasWifiConnectivity() {
        return Util.isWifi(context);
    }

    @Override
    public boolean isSmartBannerEnabled() {
        return context.getResources().getBoolean(R.bool.isSmartBannerEnabled);
    }

    @Override
    public Bitmap getOfflineBannerBitmapImage() {
        int[] bgndRes = InventoryBridge.O7OfflineBannerRes.bgndRes;
        if (bgndRes == null || bgndRes.length == 0) {
            Logger.debug(TAG, "List of offline banner images is empty.");
            return null;
        }
        // The wrap check runs before the read. With three images, calls use indexes 0, 1 and 2;
        // the index is then 3 and is reset, so the fourth call returns image 0 again.
        if (currentOfflineBannerImage >= bgndRes.length) {
            currentOfflineBannerImage = 0;
        }
        // The post-increment uses the current index and then advances it, so the index moves on
        // even when decoding returns null.
        return BitmapFactory.decodeResource(context.getResources(), bgndRes[currentOfflineBannerImage++]);
    }

    @Override
    public JSONArray getInstalledAppsArrayJSON() {
        return Util.getO7IasJSONArray(context);
    }

    @Override
    public String getUserAgent() {
        return HttpUtil.getUserAgentWithoutGzip();
    }

    @Override
    public String getAdvertisingId() {
        return AdvertisingIdUtils.getAdvertisingId();
    }

    @Override
    public String getUID() {
        return FelisCore.getEnvironmentInfo().getUid();
    }

    @Override
    public String getUserCountry() {
        return FunNetworks.getClientCountryCode(context);
    }
}
