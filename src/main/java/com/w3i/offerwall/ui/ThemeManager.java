package com.w3i.offerwall.ui;

/**
 * Theme ids the service is asked to style the non-incented banner and interstitial with
 * (0: the service's default theme).
 */
public class ThemeManager
{
	private int nonIncentedBannerThemeId = 0;
	private int nonIncentedInterstitialThemeId = 0;

	public int getNonIncentedBannerThemeId() { return nonIncentedBannerThemeId; }
	public void setNonIncentedBannerThemeId( int themeId ) { nonIncentedBannerThemeId = themeId; }

	public int getNonIncentedInterstitialThemeId() { return nonIncentedInterstitialThemeId; }
	public void setNonIncentedInterstitialThemeId( int themeId ) { nonIncentedInterstitialThemeId = themeId; }
}
