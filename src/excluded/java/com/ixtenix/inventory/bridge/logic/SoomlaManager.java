/*
 * Switches Soomla tracking on or off from a tracking value, on a new background thread. An empty
 * value shuts tracking down if it was enabled. A non-empty value initializes it once, with
 * advertising-id collection off, user consent false, the environment uid as user id, and test mode
 * plus version validation following testMode.
 */
package com.ixtenix.inventory.bridge.logic;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.util.Logger;
import com.soomla.traceback.AdListener;
import com.soomla.traceback.Advertising;
import com.soomla.traceback.SoomlaConfig;
import com.soomla.traceback.SoomlaTraceback;

public class SoomlaManager {
  private static final String TAG = Logger.createTag(SoomlaManager.class);

  /**
   * Read and written only under the class lock, so toggles never interleave; the order in which
   * started threads take the lock is not fixed.
   */
  private static boolean isEnabled = false;

  public static void initSoomlaIfSetInGrid(Activity activity, boolean testMode, String soomlaTrackingValue) {
    Thread thread = new Thread(() -> {
      synchronized (SoomlaManager.class) {
      Logger.debug(TAG, "Soomla tracking value = %s, testMode = %s", soomlaTrackingValue, testMode);
      if (TextUtils.isEmpty(soomlaTrackingValue)) {
        // Already disabled: nothing to shut down.
        if (!isEnabled) return;

        // Disable soomla.
        Logger.debug(TAG, "Soomla tracking disabled");
        SoomlaTraceback.getInstance().shutdown();
        isEnabled = false;
      } else {
        // Already enabled: a different non-empty value does not re-initialize.
        if (isEnabled) return;

        // Enable soomla.
        Logger.debug(TAG, "Soomla tracking enabled");
        isEnabled = true;
        SoomlaConfig.Builder builder = new SoomlaConfig.Builder();
        builder.setCollectAdvertisingId(false);
        builder.setUserId(FelisCore.getEnvironmentInfo().getUid());
        builder.setValidateVersions(testMode);
        builder.setTestMode(testMode);

        // Consent and listener are set before initialize, which runs last with the built config.
        SoomlaTraceback.getInstance().setUserConsent(false);
        SoomlaTraceback.getInstance().setAdListener(new AdListener() {
          @Override
          public void adDisplayed(String s, Advertising.AdType adType) {
            Logger.debug(TAG, "adDisplayed adNetwork = %s [type = %s, name = %s]", s, adType.getValue(), adType.name());
          }

          @Override
          public void adClosed(String s, Advertising.AdType adType) {
            Logger.debug(TAG, "adClosed adNetwork = %s [type = %s, name = %s]", s, adType.getValue(), adType.name());
          }
        });

        SoomlaConfig soomlaConfig = builder.build();
        SoomlaTraceback.getInstance().initialize(activity, soomlaTrackingValue, soomlaConfig);
      }
      }
    });
    thread.start();
  }
}
