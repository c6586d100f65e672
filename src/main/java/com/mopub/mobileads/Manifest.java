/*
 * Exposes one permission name string as a constant in a nested class.
 */
package com.mopub.mobileads;

public final class Manifest {

	public static final class permission {

		/**
		 * Compile-time constant, so code using it inlines the literal.
		 */
		public static final String C2D_MESSAGE = "com.ixtenix.gingersbirthdayfree.permission.C2D_MESSAGE";

	}

}
