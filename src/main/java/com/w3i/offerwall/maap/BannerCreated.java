package com.w3i.offerwall.maap;

import android.view.View;

/**
 * Receives a non-incented banner view once it has been built, or the failure.
 */
public interface BannerCreated
{
	void onBannerCreated( View banner );

	void onBannerFailed();
}
