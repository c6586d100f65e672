/*
 * Declares the static native entry points that a processor wrapper calls, each taking the native
 * object's address as a long followed by the Java wrapper itself.
 */
package com.dravotor;

public class ZtxAndroidProcessorJNI {
	public final static native void ZtxProcessor_Init(long jarg1, ZtxProcessor jarg1_, int jarg2, int jarg3);
	public final static native void ZtxProcessor_Clear(long jarg1, ZtxProcessor jarg1_);
	public final static native void ZtxProcessor_SetPitchProperties(long jarg1, ZtxProcessor jarg1_, float jarg2, float jarg3, float jarg4);
	public final static native int ZtxProcessor_Process(long jarg1, ZtxProcessor jarg1_, float[] jarg2, int jarg3, int jarg4, float[] jarg5, int jarg6, int jarg7, boolean jarg8);
	public final static native long ZtxProcessor_SWIGUpcast(long jarg1);
	public final static native void delete_PassThroughProcessor(long jarg1);
	public final static native long new_ZtxProcessor();
	public final static native void delete_ZtxProcessor(long jarg1);

	static {
		// Runs once, when the class is initialized, so every native method here resolves before
		// its first call.
		System.loadLibrary("ZtxAndroid");
	}
}
