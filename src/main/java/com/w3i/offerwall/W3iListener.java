package com.w3i.offerwall;

import com.w3i.offerwall.business.Balance;

import java.util.List;

/**
 * Currency listener: told what a redeem call has handed over to the app.
 */
public interface W3iListener
{
	/** The balances now credited to the user; empty when nothing was waiting. */
	void onRedeem( List<Balance> balances );

	void onRedeemFailed( String reason );
}
