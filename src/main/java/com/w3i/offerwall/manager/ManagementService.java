/*
 * Process-wide singleton holding the selected currency manager. The manager is null until
 * setSelectedCurrencyManager is called, and a later call replaces it.
 */
package com.w3i.offerwall.manager;

/**
 * Keeps the offer wall's per-process managers.
 */
public final class ManagementService
{
	private static final ManagementService INSTANCE = new ManagementService();

	private SelectedCurrencyManager selectedCurrencyManager;

	private ManagementService()
	{
	}

	public static ManagementService getInstance()
	{
		return INSTANCE;
	}

	public SelectedCurrencyManager getSelectedCurrencyManager()
	{
		return selectedCurrencyManager;
	}

	public void setSelectedCurrencyManager( SelectedCurrencyManager aManager )
	{
		selectedCurrencyManager = aManager;
	}
}
