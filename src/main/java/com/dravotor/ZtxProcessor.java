/*
 * Wraps a natively allocated processor, keeping both its address and an upcast address; one shared
 * ownership flag lets whichever of release or finalize runs first free it, while the other only
 * zeroes pointers.
 */
package com.dravotor;

public final class ZtxProcessor {
	public transient long nativePointer;
	public transient long upcastPointer;
	public transient boolean ownsNative;

	public ZtxProcessor() {
		long cPtr = ZtxAndroidProcessorJNI.new_ZtxProcessor();
		ownsNative = true;
		upcastPointer = ZtxAndroidProcessorJNI.ZtxProcessor_SWIGUpcast(cPtr);
		nativePointer = cPtr;
	}

	public final synchronized void release() {
		if (upcastPointer != 0) {
			if (ownsNative) {
				ownsNative = false;
				ZtxAndroidProcessorJNI.delete_PassThroughProcessor(upcastPointer);
			}

			upcastPointer = 0;
		}
	}

	@Override
	public final void finalize() {
		synchronized(this) {
			if (nativePointer != 0) {
				if (ownsNative) {
					ownsNative = false;
					ZtxAndroidProcessorJNI.delete_ZtxProcessor(nativePointer);
				}

				nativePointer = 0;
			}

			// Runs after ownsNative was cleared above, so it only zeroes upcastPointer and does
			// not delete a second time.
			release();
		}
	}
}
