/*
 * Banner ad provider that drives an AdMarvelView from a worker thread. Its work is handed to the
 * UI thread, and the worker blocks on a lock condition until the view is built or an ad callback
 * arrives. setup builds the view once, and requestFreshAd asks for an ad and waits up to
 * AD_REFRESH_TIMEOUT for onReceiveAd or onFailedToReceiveAd to signal. Two timestamps record
 * whether an ad received by the view has not yet been reported. The blocking methods cannot run on
 * the UI thread, because that thread must run the posted work that signals them.
 */
package com.ixtenix.talkingfriends.ad;

import android.view.View;
import android.widget.RelativeLayout;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class AdmarvelAdProvider extends AdProviderBase implements AdMarvelView.AdMarvelViewListener {
	
	private static final String TAG = "AdmarvelBannerProvider";
	
	private ReentrantLock adReceivedLock;
	private Condition adReceivedCond;
	private AdMarvelView adView;
	/**
	 * Set under the lock by onReceiveAd; it differs from lastAdDelivered exactly when a received
	 * ad has not been reported yet.
	 */
	private long lastAdReceived;
	private long lastAdDelivered;

	public AdmarvelAdProvider(AdManager adManager, int adIndex) {
		super(adManager, adIndex);
		this.name = "admarvel";
	}

	@Override
	public void setup() {
		// Once the view exists, later setup calls only run the base setup.
		if(adView != null) {
			super.setup();
		} else {
			adReceivedLock = new ReentrantLock();
			adReceivedCond = adReceivedLock.newCondition();
			
			// The lock is held before posting, so the UI-thread signal cannot fire before await
			// starts; await releases the lock so the runnable can take it and signal.
			adReceivedLock.lock();
			try {
				adManager.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						adView = new AdMarvelView(adManager.getActivity());
						adView.setListener(AdmarvelAdProvider.this);
						adView.setEnableClickRedirect(true);
						adView.setEnableAutoScaling(false);
						adView.setEnableFitToScreenForTablets(false);
						adView.setDisableAnimation(true);
						
						AdMarvelUtils.enableLogging(AdManager.getAdManagerCallback().isInDebugMode());
						
						RelativeLayout admarvelLayout = createTopLevel(adView);
						admarvelLayout.addView(adView);
						
						setupLayout(admarvelLayout);
						
						adReceivedLock.lock();
						try {
							adReceivedCond.signal();
						} finally {
							adReceivedLock.unlock();
						}
					}
				});
				adReceivedCond.await();
			} catch (InterruptedException e) {
			} finally {
				adReceivedLock.unlock();
			}
		}
	}

	@Override
	protected View getAdView() {
		// Returns the layout created in setup around the view, so setup must have run first.
		return (View)adView.getParent();
	}

	@Override
	public boolean requestFreshAd() {
		// If the view received an ad, for example from its own refresh, since the last report,
		// that ad is reported at once without a new request.
		if(lastAdDelivered != lastAdReceived) {
			lastAdDelivered = lastAdReceived;
			return true;
		} else {
			adReceivedLock.lock();
			try {
				adManager.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						String partnerId;
						String siteId;
						if(adManager.runAdsInTestMode()) {
							partnerId = AdParams.AdMarvel.testPartnerId;
							siteId = AdParams.AdMarvel.testBannerSiteId;
						} else {
							partnerId = AdParams.AdMarvel.partnerId;
							// A width of 728 or more selects the tablet banner site.
							siteId = width >= 728 ? AdParams.AdMarvel.bannerSiteIdTablet : AdParams.AdMarvel.bannerSiteId;
						}
						adView.start(adManager.getActivity());
						adView.resume(adManager.getActivity());
						
						Map<String, Object> adTargetingObjectsMap = new HashMap<String, Object>();
						adTargetingObjectsMap.put("WIDTH", getWidth());
						adTargetingObjectsMap.put("HEIGHT", getHeight());
						
						adView.requestNewAd(adTargetingObjectsMap, partnerId, siteId);
					}
				});
				
				// A signal comes from either a received or a failed ad; only a receipt changes
				// lastAdReceived, so the recursive call then takes the first branch and returns
				// true.
				if(adReceivedCond.await(AdManager.AD_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS)) {
					if(lastAdDelivered != lastAdReceived) {
						return requestFreshAd();
					}
				} else {
					// No callback arrived within the timeout.
					failReason = "fail-timeout";
				}
			} catch (InterruptedException e) {
			} finally {
				adReceivedLock.unlock();
			}
			return false;
		}
	}

	@Override
	public void onReceiveAd(AdMarvelView view) {
		adReceivedLock.lock();
		try {
			lastAdReceived = System.currentTimeMillis();
			adReceivedCond.signal();
		} finally {
			adReceivedLock.unlock();
		}
	}

	@Override
	public void onExpand(AdMarvelView view) {
	}

	@Override
	public void onClose(AdMarvelView view) {
	}
	
	@Override
	public void onClickAd(AdMarvelView admarvelView, String creativeId) {
		new StringBuilder().append("onClickAd: ").append(creativeId);
		adClicked();
    }

	@Override
	public void onFailedToReceiveAd(AdMarvelView view, int errorCode,
			AdMarvelUtils.ErrorReason errorReason) {
		new StringBuilder().append("errorCode: ").append(errorCode)
				.append(" , errorReason: ").append(errorReason.toString());
		// Missing-inventory errors are reported as no fill; every other reason counts as a generic
		// failure.
		if (errorReason == AdMarvelUtils.ErrorReason.NO_AD_FOUND
				|| errorReason == AdMarvelUtils.ErrorReason.NO_BANNER_FOUND) {
			failReason = "fail-nofill";
		} else {
			failReason = "fail-other";
		}

		// Wakes a waiting requestFreshAd, which finds the timestamps unchanged and returns false
		// with the failReason set here.
		adReceivedLock.lock();
		try {
			adReceivedCond.signal();
		} finally {
			adReceivedLock.unlock();
		}
	}

	@Override
	public void onRequestAd(AdMarvelView view) {
	}
}
