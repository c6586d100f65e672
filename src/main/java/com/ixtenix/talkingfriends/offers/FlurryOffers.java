/*
 * Connects the app's offer list to Flurry AppCircle offers and to a backend that tracks earned
 * points. getOffers turns AppCircle offers into FlurryOffer entries worth the exchange rate from
 * ExchangeRateConfig. startOffer attaches signed user cookies before accepting an offer,
 * checkRewards polls the backend through getPoints and reports the result to main, and spendPoints
 * reports spent points. Each backend request and the cookie set carry a SHA-1 over the sorted
 * key=value pairs followed by BACKEND_SIGNATURE_KEY. serialise and deserialise persist offers as
 * Gson JSON, and release removes those offers from AppCircle.
 */
package com.ixtenix.talkingfriends.offers;

import android.net.Uri;

import com.flurry.android.AppCircle;
import com.flurry.android.FlurryAgent;
import com.flurry.android.Offer;
import com.ixtenix.util.DeviceUtils;
import com.ixtenix.funnetworks.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtenix.talkingfriends.exchange.ExchangeRateConfig;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FlurryOffers extends OfferProvider {
	static private final String TAG = FlurryOffers.class.getName();
	/**
	 * Appended after the final "&" of the sorted parameter string before hashing; the backend has
	 * to hash with the same value for signatures to match.
	 */
	static final private String BACKEND_SIGNATURE_KEY = "BACKEND_SIGNATURE_KEY_PLACEHOLDER";

	public FlurryOffers() {
		providerID = "flurry";
		CACHING_TIME = 0;
	}

	/**
	 * The argument is ignored and minPoints is always 1, which sets the floor startOffer applies
	 * to o7points.
	 */
	@Override
	public void setMinPoints(int minPoints) {
		this.minPoints = 1;
	}

	/**
	 * Returns -1 when the config is missing, is not ready, or has no rate for "flurry" in the
	 * current reward currency; getOffers then adds nothing.
	 */
	private int getExchangeRate() {
		ExchangeRateConfig ercf = main.getExchangeRateConfig();
		int rate = -1;
		if(ercf != null && ercf.isReady()){
			Integer u7pRate = ercf.getRate("flurry", main.getRewardCurrency());
			if(u7pRate != null){
				rate = 1*u7pRate;
			}
		}
		return rate;
	}

	@Override
	protected void getOffers(String category) {

		AppCircle appCircle = FlurryAgent.getAppCircle();
		
		int rate = getExchangeRate();
		
		if(rate < 0){
			rate = -1;
		}
		
		if (rate >= 0) {
			// Every accepted offer is worth the same rate regardless of its own price; offers with
			// a negative price are left out.
			for (com.flurry.android.Offer offer : (List<com.flurry.android.Offer>) appCircle.getAllOffers(category)) {
				if (offer.getPrice() >= 0) {
					offers.add(new FlurryOffer()
							.setID(offer.getId()).setImage(offer.getImage())
							.setTitle(offer.getName())
							.setRequiredAction(offer.getDescription())
							.setPoints(rate));
				}
			}
		}

	}


	/**
	 * Returns 0 on a non-200 status, a missing body, a JSON parse failure or a network error.
	 */
	@Override
	public int getPoints() {
		int points = 0;

		HttpClient httpClient = new DefaultHttpClient();

		NetworkUtils.getServerHost(main);

		Uri.Builder builder = new Uri.Builder();
		builder.scheme(NetworkUtils.getServerScheme(main));
		builder.authority(NetworkUtils.getServerHost(main));
		builder.path("rest/talkingFriends/v1/offers/flurry/get-points");

		// The TreeMap sorts keys, so the signed string is "app=...&provider=flurry&udid=...&"
		// followed by the key. "provider" is signed but not sent as a query parameter, so the
		// server must supply it itself.
		Map<String, String> tmap = new TreeMap<String, String>();
		tmap.put("udid", DeviceUtils.getUdid(main));
		tmap.put("app", "" + main.getPackageName());
		tmap.put("provider", "" + providerID);

		StringBuilder queryValues = new StringBuilder();
		for (Map.Entry<String, String> e : tmap.entrySet()) {
			queryValues.append(e.getKey()).append("=").append(e.getValue())
					.append("&");
			if (!e.getKey().equals("provider")) {
				builder.appendQueryParameter(e.getKey(), e.getValue());
			}
		}
		queryValues.append(BACKEND_SIGNATURE_KEY);
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA1");
			sha1.update(queryValues.toString().getBytes());
			// The signature travels as the hex SHA-1 digest in query parameter "s".
			builder.appendQueryParameter("s", DeviceUtils.toHexString(sha1.digest()));
		} catch (NoSuchAlgorithmException e2) {
			// request goes out unsigned
		}

		Uri uri = builder.build();

		HttpGet httpGet = new HttpGet(uri.toString());

		try {
			HttpResponse response = httpClient.execute(httpGet);

			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					try {
						String output = EntityUtils.toString(entity);
						Gson gson = new Gson();
						JSONResponse obj = gson.fromJson(
								output, JSONResponse.class);
						// If the JSON has no "points" field, Gson leaves the int at 0.
						points = obj.points;

					} catch (Exception e) {
						// The inner finally still consumes the entity and the outer finally still
						// shuts down the client before this value is returned.
						return 0;
					} finally {
						entity.consumeContent();
					}
				}
			}
		} catch (Exception e) {
			// keep the points read so far
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return points;
	}

	@Override
	public void spendPoints(int points) {
		super.spendPoints(points);

		HttpClient httpClient = new DefaultHttpClient();

		NetworkUtils.getServerHost(main);

		Uri.Builder builder = new Uri.Builder();
		builder.scheme(NetworkUtils.getServerScheme(main));
		builder.authority(NetworkUtils.getServerHost(main));
		builder.path("rest/talkingFriends/v1/offers/flurry/spend-points");

		// Keys sort as app, points, provider, udid, so the spent amount is covered by the
		// signature.
		Map<String, String> tmap = new TreeMap<String, String>();
		tmap.put("udid", DeviceUtils.getUdid(main));
		tmap.put("app", "" + main.getPackageName());
		tmap.put("provider", "" + providerID);
		tmap.put("points", "" + points);

		StringBuilder queryValues = new StringBuilder();
		for (Map.Entry<String, String> e : tmap.entrySet()) {
			queryValues.append(e.getKey()).append("=").append(e.getValue())
					.append("&");
			if (!e.getKey().equals("provider")) {
				builder.appendQueryParameter(e.getKey(), e.getValue());
			}
		}
		queryValues.append(BACKEND_SIGNATURE_KEY);
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA1");
			sha1.update(queryValues.toString().getBytes());
			builder.appendQueryParameter("s", DeviceUtils.toHexString(sha1.digest()));
		} catch (NoSuchAlgorithmException e2) {
			// request goes out unsigned
		}

		Uri uri = builder.build();

		HttpGet httpGet = new HttpGet(uri.toString());

		try {
			HttpResponse response = httpClient.execute(httpGet);

			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					try {
						// The response body is read and discarded; the caller gets no result, and
						// a failed request is not reported.
						EntityUtils.toString(entity);
					} finally {
						entity.consumeContent();
					}
				}
			}
		} catch (IOException e) {
			// spending is not retried
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

	@Override
	public void checkRewards() {
		// Blocks on the HTTP request in getPoints, and reports the total to main even when it is
		// 0.
		int p = getPoints();
		
		main.onPointsReceived(this, p);
	}


	@Override
	public void startOffer(OfferProvider.Offer offer) {
		super.startOffer(offer);
		FlurryOffer fr = (FlurryOffer) offer;
		AppCircle appCircle = FlurryAgent.getAppCircle();

		// Sorted as o7app, o7points, o7provider, o7timestamp, o7udid. The millisecond timestamp
		// makes each signature different, and o7provider is signed but not added as a cookie.
		Map<String, String> tmap = new TreeMap<String, String>();
		tmap.put("o7udid", DeviceUtils.getUdid(main));
		// Uses the larger of the offer's points and minPoints: 0 points gives "1", while 5 points
		// gives "5".
		String p = (fr.points > minPoints) ? fr.points + "" : minPoints + "";
		tmap.put("o7points", p);
		tmap.put("o7app", "" + main.getPackageName());
		tmap.put("o7provider", "" + providerID);
		tmap.put("o7timestamp", "" + System.currentTimeMillis());

		StringBuilder queryValues = new StringBuilder();
		for (Map.Entry<String, String> e : tmap.entrySet()) {
			queryValues.append(e.getKey()).append("=").append(e.getValue())
					.append("&");
			if (!e.getKey().equals("o7provider")) {
				appCircle.addUserCookie(e.getKey(), e.getValue());
			}
		}
		queryValues.append(BACKEND_SIGNATURE_KEY);
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA1");
			sha1.update(queryValues.toString().getBytes());
			appCircle.addUserCookie("o7s", DeviceUtils.toHexString(sha1.digest()));
		} catch (NoSuchAlgorithmException e2) {
			// offer is accepted without signature cookie
		}

		// All cookies, including the "o7s" signature, are registered before the offer is accepted.
		appCircle.acceptOffer(main, fr.id);
	}

	@Override
	protected String serialise() {
		Gson gson = new Gson();
		// Naming FlurryOffer in the TypeToken makes Gson build FlurryOffer instances. Erasure lets
		// deserialise return them as a base-type list, and release relies on that when it casts
		// each entry.
		Type collectionType = new TypeToken<List<FlurryOffer>>() {}.getType();
		return gson.toJson(offers, collectionType);
	}

	@Override
	protected List<OfferProvider.Offer> deserialise(String json) {
		Gson gson = new Gson();
		Type collectionType = new TypeToken<List<FlurryOffer>>() {}.getType();
		List<OfferProvider.Offer> off = gson.fromJson(json, collectionType);
		return off;
	}

	@Override
	public void release() {
		// Does nothing when offers is null; otherwise it collects the id of every listed offer and
		// removes them from AppCircle in one call.
		if(offers != null){
			List<Long> ids = new LinkedList<Long>();
			for (OfferProvider.Offer offer : offers) {
				ids.add(Long.valueOf(((FlurryOffer) offer).id));
			}
			
			FlurryAgent.getAppCircle().removeOffers(ids);
		}
	}

	/**
	 * Adds no fields of its own; it is the concrete type that Gson instantiates and that
	 * startOffer and release cast to.
	 */
	static class FlurryOffer extends OfferProvider.Offer {
	}

	/**
	 * Gson target for the get-points reply; only the "points" field is read.
	 */
	static class JSONResponse {
		int points;
	}
}
