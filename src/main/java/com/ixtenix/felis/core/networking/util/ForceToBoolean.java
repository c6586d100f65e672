/*
 * Moshi JSON qualifier, kept at runtime, marking a field, method or parameter so Moshi uses the
 * adapter registered for this qualifier.
 */
package com.ixtenix.felis.core.networking.util;

import com.squareup.moshi.JsonQualifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@JsonQualifier
@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface ForceToBoolean {
}
