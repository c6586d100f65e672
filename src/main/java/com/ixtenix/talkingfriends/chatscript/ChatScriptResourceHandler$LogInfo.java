package com.ixtenix.talkingfriends.chatscript;

import com.ixtenix.funnetworks.util.NonObfuscatable;

import java.util.Date;

class ChatScriptResourceHandler$LogInfo implements
		NonObfuscatable {
	public long lastUpload;
	public String lc;
	public String v;
	public int csv;
	public String model;
	public String os;

	private ChatScriptResourceHandler$LogInfo() {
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

	@Override
	public final boolean equals(final Object o) {
		final ChatScriptResourceHandler$LogInfo o2 = (ChatScriptResourceHandler$LogInfo) o;
		return lc.equals(o2.lc)
				&& v.equals(o2.v)
				&& model.equals(o2.model) && os.equals(o2.os);
	}

	public String serialise() {
		try {
			return ChatScriptResourceHandler.mapper
					.writeValueAsString(this);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public static ChatScriptResourceHandler$LogInfo deserialise(
			final String s) {
		try {
			return ChatScriptResourceHandler.mapper.readValue(s,
					ChatScriptResourceHandler$LogInfo.class);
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
