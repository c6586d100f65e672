/*
 * Uploads locally stored log files to a backend and models the JSON exchanged around them.
 * uploadPendingLogs lists baseDir/upload under uploadLock and reads each file's sibling ".meta"
 * line into a LogInfo through the shared Jackson mapper. It passes both to uploadLog, and deletes
 * the pair only when that call returns true. uploadLog signs the log metadata with SHA-1, posts
 * the whole file body, and reports success by status code. JSONResponse holds archive names and a
 * base URL, from which download URLs and major and minor version numbers are derived.
 */
package com.ixtenix.talkingfriends.chatscript;

import com.ixtenix.util.DeviceUtils;
import com.ixtenix.funnetworks.NetworkUtils;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class ChatScriptResourceHandler {

	private static final String logTag = ChatScriptResourceHandler.class.getName();
	/**
	 * Shared by LogInfo.serialise and deserialise. Unknown JSON properties are ignored rather than
	 * failing the parse, and a single value is accepted where an array is expected.
	 */
	static final ObjectMapper mapper = new ObjectMapper();
	static {
		mapper.configure(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
		mapper.configure(
				DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
				true);
	}

	static File baseDir;

	/**
	 * Only the existence check and the listing of the upload directory run under this lock; the
	 * network uploads happen outside it.
	 */
	final static Object uploadLock = new Object();

	// Uploads every pending log in the "upload" folder together with its ".meta" file.
	static void uploadPendingLogs() {
		final File[] files;
		synchronized (uploadLock) {
			final File uploadDir = new File(baseDir, "upload");
			if (!uploadDir.exists())
				return;
			files = uploadDir.listFiles(new PendingUploadFilter());
		}
		// listFiles returns null when the path is not a directory or cannot be read, so there is
		// nothing to iterate.
		if (files == null)
			return;
		for (final File file : files) {
			// The metadata path is the log's absolute path plus ".meta", e.g. ".../upload/log1"
			// pairs with ".../upload/log1.meta".
			final File metaFile = new File(file.getAbsolutePath() + ".meta");
			try {
				final BufferedReader reader = new BufferedReader(new FileReader(
						metaFile));
				try {
					// Only the first line is read, so the whole LogInfo JSON must sit on one line,
					// as serialise produces it.
					final LogInfo logInfo = LogInfo
							.deserialise(reader.readLine());
					// When the server does not answer 200, both files stay in place and are
					// retried on the next call.
					if (uploadLog(logInfo, file)) {
						file.delete();
						metaFile.delete();
					}
				} finally {
					reader.close();
				}
			} catch (final IOException e) {
				// skip this log and go on with the next one
			}
		}
	}

	static boolean uploadLog(final LogInfo logInfo, final File file)
			throws IOException {
		final MainProxy app = TalkingFriendsApplication.getMainProxy();
		// Yields "Android" or "Android-devel"; the same value goes into the URL path and into the
		// signed string.
		final String target = "Android"
				+ (TalkingFriendsApplication.isDevelBuild() ? "-devel" : "");
		final String pkgName = app.getPackageName();
		// Fields are concatenated with no separators in a fixed order that the server must
		// reproduce; lastUpload is not signed.
		final String toSign = target + pkgName + logInfo.lc + logInfo.v + logInfo.csv
				+ logInfo.model + logInfo.os + "CHATSCRIPT_LOG_SALT";
		String signature;
		try {
			final MessageDigest sha1 = MessageDigest.getInstance("SHA1");
			sha1.update(toSign.getBytes());
			signature = DeviceUtils.toHexString(sha1.digest());
		} catch (final NoSuchAlgorithmException e) {
			throw new IOException(e.toString());
		}

		URI uri;
		try {
			// The multi-argument URI constructor quotes characters that are illegal in a path or
			// query, but it leaves "&" and "=" as they are.
			uri = new URI("https", null, "api.backend.example", -1,
					"/rest/talkingFriends/v1/chatscript/upload-log/" + target + "/" + pkgName,
					"lc=" + logInfo.lc + "&v=" + logInfo.v + "&csv=" + logInfo.csv
							+ "&model=" + logInfo.model + "&os=" + logInfo.os + "&sig="
							+ signature, null);
		} catch (final URISyntaxException e) {
			throw new IOException(e.toString());
		}

		final HttpParams params = new BasicHttpParams();
		// Both the connect timeout and the read timeout are 10 seconds.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		final HttpClient httpClient = new DefaultHttpClient(params);
		final HttpPost httpPost = new HttpPost(uri);
		final InputStream is = new BufferedInputStream(new FileInputStream(
				file));
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Copies the entire log into memory so that it can be sent as one ByteArrayEntity.
			for (;;) {
				final byte[] buf = new byte[4 * 1024];
				final int len = is.read(buf);
				if (len < 0)
					break;
				baos.write(buf, 0, len);
			}
		} finally {
			baos.close();
			is.close();
		}
		final ByteArrayEntity httpEntity = new ByteArrayEntity(baos.toByteArray());
		httpPost.setEntity(httpEntity);
		httpPost.setHeader("Accept-Encoding", "gzip");
		httpPost.setHeader("User-Agent", NetworkUtils.getUserAgent()
				+ " gzip");
		try {
			final HttpResponse httpResponse = httpClient.execute(httpPost);
			final int responseCode = httpResponse.getStatusLine().getStatusCode();
			// Only exactly 200 counts as success; any other status, including other 2xx codes,
			// returns false.
			return responseCode == HttpURLConnection.HTTP_OK;
		} finally {
			// Each call creates its own client, so shutting down its connection manager here
			// releases every connection it opened.
			httpClient.getConnectionManager().shutdown();
		}
	}

	private static final String[] chatSuggestions = { "Talk about love",
			"Chat about dating", "Ask about friends", "Chat about school",
			"Ask about fashion", "Gossip about celebrities", "Talk movies",
			"Talk music", "Chat about TV", "Discuss books",
			"Talk hobbies", "Talk about food", "Discuss travelling",
			"Ask about pets", "Find easter eggs" };

	private static final Random random = new Random();

	static class LogInfo implements
			NonObfuscatable {
		public long lastUpload;
		public String lc;
		public String v;
		public int csv;
		public String model;
		public String os;

		private LogInfo() {
		}

		@Override
		public final String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("lastUpload = " + new Date(lastUpload));
			sb.append(", v = " + v);
			sb.append(", csv = " + csv);
			sb.append(", model = " + model);
			sb.append(", os = " + os);
			return sb.toString();
		}

		/**
		 * Compares lc, v, model and os only; two entries that differ just in lastUpload or csv are
		 * equal.
		 */
		@Override
		public final boolean equals(final Object o) {
			final LogInfo o2 = (LogInfo) o;
			return lc.equals(o2.lc)
					&& v.equals(o2.v)
					&& model.equals(o2.model) && os.equals(o2.os);
		}

		/**
		 * Jackson's writeValueAsString emits compact single-line JSON, matching the one-line read
		 * in uploadPendingLogs.
		 */
		public String serialise() {
			try {
				return ChatScriptResourceHandler.mapper
						.writeValueAsString(this);
			} catch (Throwable t) {
				throw sneakyThrow(t);
			}
		}

		public static LogInfo deserialise(
				final String s) {
			try {
				return ChatScriptResourceHandler.mapper.readValue(s,
						LogInfo.class);
			} catch (Throwable t) {
				throw sneakyThrow(t);
			}
		}

		// Rethrows checked exceptions without declaring them.
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(
				final Throwable t) throws T {
			throw (T) t;
		}
	}

	public static class JSONResponse implements
			NonObfuscatable {
		public String chatscriptUrl;
		public String chatscriptMinorUrl;
		public String chatscriptBaseUrl;
	
		/**
		 * The defaults parse as major version 0 and minor version 0 when the server omits these
		 * fields.
		 */
		public JSONResponse(){
			chatscriptUrl = "0.zip";
			chatscriptMinorUrl = "0.0.zip";
		}

		public String getMajorURL() {

			return chatscriptBaseUrl + chatscriptUrl;
		}

		public String getMinorURL() {

			return chatscriptBaseUrl + chatscriptMinorUrl;
		}

		public int getVersion() {
			// Takes the text before the first dot: "12.zip" gives 12. A non-numeric prefix throws
			// NumberFormatException.
			String versionStr = chatscriptUrl.split("[.]")[0];
			int version = Integer.parseInt(versionStr);
			return version;
		}

		public int getMinorVersion() {
			int version = getVersion();
			// With chatscriptUrl "12.zip", "12.3.zip" gives batch 12 and minor 3, so the method
			// returns 3. "11.3.zip" returns 0 because it belongs to a different major version, and
			// major version 0 always returns 0.
			String batchStr = chatscriptMinorUrl.split("[.]")[0];
			int batch = Integer.parseInt(batchStr);
			if (version == 0 || batch != version) {
				// minor update does not belong to the current major version
				return 0;
			}
			String minorStr = chatscriptMinorUrl.split("[.]")[1];
			int minor = Integer.parseInt(minorStr);
			return minor;
		}

		@Override
		public final String toString() {

			final StringBuilder sb = new StringBuilder();
			sb.append("urlMajor = " + getMajorURL());
			sb.append(", urlMinor = " + getMinorURL());
			return sb.toString();
		}
	}
}
