/*
 * Checks the server for pending rewards and redeems them. checkForReward reads a stored JSON
 * response called "jsonResponse", and only when its checkReward flag is set does it post a
 * get-reward request to a background handler thread. The comma-separated reward ids in the reply
 * are delivered to the main activity on the UI thread, with the bubble toggled off before and on
 * after. A spend-reward request for the same ids is then queued. Requests are signed with a SHA1
 * hash over sorted parameters plus a secret, and every network call runs serially on one shared
 * handler thread.
 */
package com.ixtenix.talkingfriends;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixtenix.funnetworks.NetworkUtils;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.util.DeviceUtils;
import com.ixtenix.util.Util;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class O7Rewards {

	/**
	 * Appended after the sorted parameter string before hashing, so the signature changes with
	 * this value.
	 */
	private static final String REWARD_PROVIDER_SECRET = "REWARD_PROVIDER_SECRET_PLACEHOLDER";

	private MainProxy mainProxy;

	/**
	 * A single static thread shared by all instances and started in the static block, so posted
	 * tasks run one at a time in posting order.
	 */
	private static final HandlerThread handlerThread = new HandlerThread(
			"O7Rewards");

	private static Handler handler;

	static {
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	/**
	 * Only the checkReward flag is read; if the stored response is missing or unreadable, the
	 * default false means no request is made.
	 */
	private static class GridResponse implements NonObfuscatable {
		public boolean checkReward;
	}

	O7Rewards(MainProxy mainProxy) {
		this.mainProxy = mainProxy;
	}

	/**
	 * A TreeMap sorts the keys, so the signed string is always in the order app, packIds,
	 * provider, ts, udid, for example "app=pkg&provider=o7&ts=123&udid=x&" followed by the secret.
	 * The resulting hex digest is sent as the "s" parameter.
	 */
	private String buildRewardUrl(String path, String packIds) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(NetworkUtils.getServerScheme(mainProxy));
		builder.authority(NetworkUtils.getServerHost(mainProxy));
		builder.path("/rest/talkingFriends/v1/reward/o7/" + path);

		Map<String, String> parameters = new TreeMap<String, String>();
		parameters.put("udid", Util.getUDID(mainProxy, false));
		parameters.put("app", mainProxy.getPackageName() + "");
		parameters.put("provider", "o7");
		parameters.put("ts", System.currentTimeMillis() + "");
		if (packIds != null) {
			parameters.put("packIds", packIds);
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue())
					.append("&");
			// provider is signed but not sent as a query parameter.
			if (!entry.getKey().equals("provider"))
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		String s = sb.append(REWARD_PROVIDER_SECRET).toString();
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(s.getBytes());
			builder.appendQueryParameter("s", DeviceUtils.toHexString(md.digest()));
		} catch (NoSuchAlgorithmException e) {
			new StringBuilder().append(e);
		}
		String url = builder.build().toString();
		new StringBuilder().append("url = ").append(url);
		return url;
	}

	/**
	 * Returns the response body only for HTTP 200 with an entity; any other status, an IOException
	 * or a SecurityException yields null. A new client is created and shut down on every call.
	 */
	private static String fetchUrl(String url) {
		Object result = null;
		HttpGet httpget = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient();
		try {
			new StringBuilder().append("call url = ").append(url);
			HttpResponse response = httpclient.execute(httpget);
			StatusLine statusLine = response.getStatusLine();
			new StringBuilder().append("call status = ").append(
					statusLine.getStatusCode());
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					try {
						String s = EntityUtils.toString(httpEntity);
						new StringBuilder().append("call s = +").append(s)
								.append("+");
						result = s;
					} finally {
						httpEntity.consumeContent();
					}
				}
			}
		} catch (IOException e) {
			new StringBuilder().append(e);
		} catch (SecurityException e) {
			new StringBuilder().append(e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return (String) result;
	}

	final synchronized void checkForReward() {
		GridResponse gridResponse = null;
		try {
			gridResponse = com.ixtenix.funnetworks.util.Util
					.JSONToObj(mainProxy, "jsonResponse", GridResponse.class);
		} catch (IOException e) {
		}
		if (gridResponse == null) {
			gridResponse = new GridResponse();
		}
		if (gridResponse.checkReward) {
			handler.post(new Runnable() {
				public void run() {
					// Runs on the handler thread, so the blocking HTTP call stays off the UI
					// thread.
					String s = fetchUrl(buildRewardUrl("get-reward", null));
					if (s == null) {
						return;
					}
					s = s.trim();
					if (s.length() == 0) {
						return;
					}
					final String[] rewardIds = s.split(",");
					// The trimmed string is non-empty here, but input made only of commas, such as
					// ",,", splits to an empty array because trailing empty strings are dropped.
					if (rewardIds.length == 0) {
						return;
					}

					TalkingFriendsApplication.getMainActivity().runOnUiThread(
							new Runnable() {
								public void run() {
									TalkingFriendsApplication.getMainActivity()
											.toggleBubble(false);
									for (String id : rewardIds) {
										TalkingFriendsApplication.getMainActivity()
												.gotO7Reward(id);
									}
									TalkingFriendsApplication.getMainActivity()
											.toggleBubble(true);
								}
							});
					// Queued on the handler thread independently of the UI delivery posted just
					// above.
					spendRewards(rewardIds);
				}
			});
		}
	}

	/**
	 * Posting to the same handler means the spend request runs after the current get-reward task
	 * has finished.
	 */
	private synchronized void spendRewards(final String[] rewardIds) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (rewardIds == null || rewardIds.length == 0) {
					return;
				}
				StringBuilder sb = new StringBuilder();
				for (String id : rewardIds) {
					sb.append(id).append(",");
				}
				// Removes the trailing comma, so ids ["a","b"] become "a,b".
				sb.setLength(sb.length() - ",".length());
				fetchUrl(buildRewardUrl("spend-reward", sb.toString()));
			}

		});
	}

}
