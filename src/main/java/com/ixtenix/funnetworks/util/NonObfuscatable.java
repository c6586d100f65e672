package com.ixtenix.funnetworks.util;

/**
 * Marks classes whose field names are part of a JSON format, so they keep their names.
 */
public interface NonObfuscatable {
}
