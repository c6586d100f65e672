/*
 * Loads an interstitial ad whose payload is VAST video data, using a VASTPlayer bound to the ad
 * manager's current activity. loadActualAd passes the received markup to the player. The player's
 * listener reports readiness through adLoaded and any error through adFailed. showAd comes after
 * loading: it registers this instance with Comm, then launches O7VideoAdActivity with this
 * object's hash code as the adInstance extra. getVastPlayer exposes the loaded player through the
 * Comm.CommIF interface.
 */
package com.ixtenix.talkingfriends.ad.video;

import android.content.Context;
import android.content.Intent;

import com.ixtenix.talkingfriends.ad.Interstitial;
import com.ixtenix.talkingfriends.ad.S2SInterstitial;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import o7.org.torroza.sourcekit.vast.VASTPlayer;

public class S2SVideoInterstitial extends S2SInterstitial implements Comm.CommIF
{
    private static final String  TAG     = S2SVideoInterstitial.class.getName();

    private static Map<String, S2SVideoInterstitial>    link           = new HashMap<String, S2SVideoInterstitial>();
    private static ExecutorService                      tpool          = Executors.newFixedThreadPool(1);
    

    private VASTPlayer              player;

    public S2SVideoInterstitial(Interstitial pinterstital, String padPlacementId, String pproviderId, String params)
    {
        super(pinterstital, padPlacementId, pproviderId, params);
    }

    @Override
    public S2SInterstitial newInstance()
    {
        // Builds a fresh instance from the same interstitial and stored fields, passed in this
        // order to the superclass constructor.
        return new S2SVideoInterstitial(interstitial, adProvider, version, params);
    }

    private Context getContext()
    {
        // Looked up on each call, so the player and the launched activity use whatever activity
        // the callback holds at that moment.
        return interstitial.getAdManagerCallback().getActivity();
    }

    @Override
    protected void loadActualAd(String html)
    {
        new StringBuilder("loadActualAd = ").append(html);
        // Each load creates a new player that replaces any earlier one, and getVastPlayer returns
        // the latest.
        player = new VASTPlayer(getContext(), new VASTPlayer.VASTPlayerListener()
        {

            @Override
            public void vastReady()
            {
                adLoaded();
            }

            @Override
            public void vastError(int error)
            {
                new StringBuilder("vastError = ").append(error);
                // Every player error maps to the same failure code 3, whatever error value
                // arrives.
                adFailed(3);
            }

            @Override
            public void vastComplete()
            {
            }

            @Override
            public void vastDismiss()
            {
            }
            
            @Override
            public void vastClick()
            {
            }
        });
        player.loadVideoWithData(html);
    }

    @Override
    public boolean showAd()
    {
    	Intent intent = new Intent(getContext(), O7VideoAdActivity.class);
        // Concatenating with an empty string turns the int hash code into a String extra.
        intent.putExtra("adInstance", "" + hashCode());

        // Registration happens before startActivity is called, so the mapping is in place by the
        // time the launch is requested.
        Comm.addInstanceMapping(this);
        
        getContext().startActivity(intent);
        
        // Returns true without checking whether a player was created or reported ready.
        return true;
    }

    @Override
    public VASTPlayer getVastPlayer()
    {
        return player;
    }

	@Override
	public void registerTarget(O7VideoAdActivity target) {
		
	}

	@Override
	public void execJS(String str) {
		
	}
}
