package com.ixtenix.talkingfriends.chatscript;

import com.ixtenix.funnetworks.util.NonObfuscatable;

public class ChatScriptResourceHandler$JSONResponse implements
		NonObfuscatable {
	public String chatscriptUrl;
	public String chatscriptMinorUrl;
	public String chatscriptBaseUrl;
	
	public ChatScriptResourceHandler$JSONResponse(){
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
		String versionStr = chatscriptUrl.split("[.]")[0];
		int version = Integer.parseInt(versionStr);
		return version;
	}

	public int getMinorVersion() {
		int version = getVersion();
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
