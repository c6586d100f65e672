package com.ixtenix.talkingfriends.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.billing.PurchaseManager.PricePair;
import com.ixtenix.talkingfriends.billing.PurchaseManager.PurchaseInfo;
import com.ixtenix.talkingfriends.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Calls to the billing backend (purchase verification, subscription cancel and status) and the
 * item-id conventions of the store.
 * <p>
 * The backend's base URL is a setting: key {@code billingServerUrl} in the "prefs" preferences
 * (written with the app configuration), else the string resource {@code billing_server_url}.
 * Without a URL no request is made and the answer is a {@link Response} with code -1, which is not
 * valid, so a verification stays pending.
 * <p>
 * Item ids: a subscription's id contains "subscription"; consumables (packs of game currency or
 * food) contain "pack" or "consumable". Both are case-insensitive.
 */
public class PurchaseUtil {

    private static final String TAG = "PurchaseUtil";

    public static final String PREF_SERVER_URL = "billingServerUrl";

    private static final int TIMEOUT_MS = 30000;

    private static volatile boolean disableVerifyIap;

    private PurchaseUtil() {
    }

    /** Verification is on unless a debug tool switched it off. */
    public static boolean isDisableVerifyIap() {
        return disableVerifyIap;
    }

    public static void setDisableVerifyIap(boolean disable) {
        disableVerifyIap = disable;
    }

    public static boolean isSubscription(String itemId) {
        return itemId != null && itemId.toLowerCase(Locale.US).contains("subscription");
    }

    public static boolean isConsumable(String itemId) {
        if (itemId == null || isSubscription(itemId)) {
            return false;
        }
        String id = itemId.toLowerCase(Locale.US);
        return id.contains("pack") || id.contains("consumable");
    }

    /**
     * Sends one purchase to the backend for verification.
     *
     * @param retry true when the request is a retry of a pending verification
     */
    public static Response verifyIap(Context context, PurchaseInfo purchaseInfo, boolean retry) {
        JSONObject body = new JSONObject();
        try {
            body.put("itemId", purchaseInfo.getItemId());
            body.put("token", purchaseInfo.getToken());
            body.put("orderId", purchaseInfo.getOrderId());
            body.put("price", purchaseInfo.getPrice());
            body.put("countryCode", purchaseInfo.getCountryCode());
            putPricePair(body, purchaseInfo.getPricePair());
            body.put("subscriptionBundle", purchaseInfo.isSubscriptionBundleEnabled());
            body.put("restore", purchaseInfo.isJustRestore());
            body.put("payload", purchaseInfo.getPayload());
            body.put("signature", purchaseInfo.getSignature());
            body.put("retry", retry);
            body.put("packageName", context.getPackageName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return post(context, "verify-iap", body);
    }

    /**
     * Sends one purchase to the backend for verification and reports the outcome on the event bus
     * (on the UI thread): event -203 with true when the backend accepted the purchase (code 200),
     * false otherwise. Runs the request on the calling thread.
     */
    public static void verifyIap(final Activity activity, final EventBus eventBus, String udid, String itemId,
            String token, Pair<Float, String> pricePair) {
        JSONObject body = requestBody(activity, udid, itemId, token, pricePair);
        final Response response = post(activity, "verify-iap", body);
        Logger.debug(TAG, "verifyIap %s: %s", itemId, response);
        activity.runOnUiThread(() -> eventBus.fireEvent(-203, response.getCode() == 200));
    }

    public static Response cancelSubscription(Context context, String udid, String subscriptionId, String token,
            Pair<Float, String> pricePair) {
        return post(context, "cancel-subscription", requestBody(context, udid, subscriptionId, token, pricePair));
    }

    /** Body holds the subscription's status, e.g. {@code {"sI": {"expiryTimeMillis": ...}}}. */
    public static Response getSubscriptionInfo(Context context, String udid, String subscriptionId, String token,
            Pair<Float, String> pricePair) {
        return post(context, "subscription-info", requestBody(context, udid, subscriptionId, token, pricePair));
    }

    private static JSONObject requestBody(Context context, String udid, String itemId, String token,
            Pair<Float, String> pricePair) {
        JSONObject body = new JSONObject();
        try {
            body.put("udid", udid);
            body.put("itemId", itemId);
            body.put("token", token);
            body.put("packageName", context.getPackageName());
            putPricePair(body, PricePair.from(pricePair));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    private static void putPricePair(JSONObject body, PricePair pricePair) throws JSONException {
        if (pricePair != null) {
            body.put("priceAmount", (double) pricePair.getPrice());
            body.put("priceCurrency", pricePair.getCurrency());
        }
    }

    static String getServerUrl(Context context) {
        String url = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString(PREF_SERVER_URL, null);
        if (url == null || url.isEmpty()) {
            int id = context.getResources().getIdentifier("billing_server_url", "string", context.getPackageName());
            url = id != 0 ? context.getString(id) : null;
        }
        return url == null || url.isEmpty() ? null : url;
    }

    private static Response post(Context context, String path, JSONObject body) {
        String base = getServerUrl(context);
        if (base == null) {
            Logger.warning(TAG, "No billing server configured; %s not sent", path);
            return new Response(-1, null);
        }
        String url = base.endsWith("/") ? base + path : base + "/" + path;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream is = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new Response(code, is == null ? null : readAll(is));
        } catch (IOException e) {
            Logger.warning(TAG, "Request %s failed", path, e);
            return new Response(-1, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream is) throws IOException {
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
