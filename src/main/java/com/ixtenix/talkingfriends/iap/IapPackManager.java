/*
 * Builds a map of in-app purchase packs, keyed by pack id in JSON order, from the "iapuPacks"
 * string in the "prefs" shared preferences, and answers lookups of price, click URL, payload and
 * item amounts. setup must run first: each getter asserts isReady, which holds only once at least
 * one pack with at least one item was parsed. A bad pack or item is logged and skipped without
 * failing the whole load.
 */
package com.ixtenix.talkingfriends.iap;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.talkingfriends.MainProxy;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.util.Assert;

public class IapPackManager {

	private static final String TAG = IapPackManager.class.getName();

	private final MainProxy context;

	private Map<String, IapPack> iapPackMap;

	/**
	 * Spring's Assert.notNull throws IllegalArgumentException on a null context, after the field
	 * was already assigned.
	 */
	public IapPackManager(MainProxy context) {
		super();
		this.context = context;

		Assert.notNull(context, "context must not be null");
	}

	/**
	 * If the outer array cannot be parsed, the exception is logged and iapPackMap is not
	 * reassigned, so on a first call isReady stays false.
	 */
	public void setup() {
		try {
			iapPackMap = unmarshallIapPacks();
		} catch (Exception e) {
			Log.e(TAG, "Cannot unmarshall IAP packs", e);
		}
	}

	private Map<String, IapPack> unmarshallIapPacks() throws Exception {
		String iapPacksJson = context.getSharedPreferences("prefs", 0).getString(
				"iapuPacks", null);
		if (iapPacksJson == null) {
			return null;
		}

		JSONArray iapPackArr = new JSONArray(iapPacksJson);
		Map<String, IapPack> iapPacks = new LinkedHashMap<String, IapPack>();

		for (int i = 0; i < iapPackArr.length(); i++) {
			try {
				JSONObject packObj = iapPackArr.getJSONObject(i);

				String id = packObj.getString("id");
				// A "priceUSD" value overrides "price"; with neither, the price is the string "0".
				String price = packObj.optString("price", "0");
				if(packObj.has("priceUSD")) {
					price = packObj.getString("priceUSD");
				}
				String clickUrl = packObj.optString("clickUrl", null);
				String payload = packObj.optString("payload", null);

				JSONArray itemArr = RESTClient.JSONArrayOrJSONObjectToJSONArray(packObj, "items");
				final Map<String, IapPackItem> items = new LinkedHashMap<String, IapPackItem>(itemArr.length());
				for (int j = 0; j < itemArr.length(); j++) {
					try {
						JSONObject itemObj = itemArr.getJSONObject(j);

						String name = itemObj.getString("name");
						int amount = itemObj.getInt("amount");
						String amountText = null;
						if(itemObj.has("amountText")) {
							amountText = itemObj.getString("amountText");
						}
						
						IapPackItem item = new IapPackItem(name, amount, amountText);

						// Items are keyed by name, so a repeated name keeps the later item.
						items.put(name, item);
					} catch (Exception e) {
						Log.e(TAG, "Cannot unmarshall IAP pack " + id + " item #" + j, e);
					}
				}
				// A pack whose items all failed is dropped, so lookups for its id return null.
				if (items.isEmpty()) {
					Log.w(TAG, "IAP pack " + id + " has no items");
				} else {
					IapPack iapPack = new IapPack(id, items, price, clickUrl, payload);
					// A repeated pack id replaces the earlier pack, which keeps its first position
					// in the LinkedHashMap.
					iapPacks.put(id, iapPack);
				}
			} catch (Exception e) {
				Log.e(TAG, "Cannot unmarshall IAP pack #" + i, e);
			}
		}
		// Returning null rather than an empty map keeps isReady false.
		if (iapPacks.isEmpty()) {
			Log.w(TAG, "No valid IAP packs found");
			return null;
		}

		return iapPacks;
	}

	public String getPrice(String iapPackId) {
		// Assert.state throws IllegalStateException when setup has not produced a map.
		Assert.state(isReady(), "Not ready");

		IapPack pack = iapPackMap.get(iapPackId);
		if (pack == null) {
			return null;
		}
		// A price from the purchase manager wins; the configured price is used when there is no
		// manager or it has none for this id. The pack must still exist in the map, or null is
		// returned.
		return context.getPurchaseManager() != null && context.getPurchaseManager().getPrice(iapPackId) != null ? context.getPurchaseManager().getPrice(iapPackId) : pack.getPrice();
	}

	public String getClickUrl(String iapPackId) {
		Assert.state(isReady(), "Not ready");

		IapPack pack = iapPackMap.get(iapPackId);
		if (pack == null) {
			return null;
		}
		return pack.getClickUrl();
	}

	public String getPayload(String iapPackId) {
		Assert.state(isReady(), "Not ready");

		IapPack pack = iapPackMap.get(iapPackId);
		if (pack == null) {
			return null;
		}
		return pack.getPayload();
	}

	public Integer getAmount(String iapPackId, String itemId) {
		Assert.state(isReady(), "Not ready");

		IapPack pack = iapPackMap.get(iapPackId);
		if (pack == null) {
			return null;
		}
		return getAmount(pack, itemId);
	}

	/**
	 * Looks the item up by its name, the key used while parsing.
	 */
	public Integer getAmount(IapPack pack, String itemId) {
		Assert.state(isReady(), "Not ready");

		IapPackItem item = pack.getItemMap().get(itemId);
		if (item == null) {
			return null;
		}
		return item.getAmount();
	}
	
	public String getAmountText(String iapPackId, String itemId) {
		Assert.state(isReady(), "Not ready");

		IapPack pack = iapPackMap.get(iapPackId);
		if (pack == null) {
			return null;
		}
		return getAmountText(pack, itemId);
	}
	
	public String getAmountText(IapPack pack, String itemId) {
		Assert.state(isReady(), "Not ready");

		IapPackItem item = pack.getItemMap().get(itemId);
		if (item == null) {
			return null;
		}
		return item.getAmountText();
	}

	public boolean isReady() {
		return iapPackMap != null;
	}

	/**
	 * Read-only view over the live map, or null when not ready.
	 */
	public Map<String, IapPack> getIapPackMap() {
		return iapPackMap == null ? null : Collections.unmodifiableMap(iapPackMap);
	}

}
