/*
 * Defines two modes, each paired with a string tag, and an EnumEntries list of them in declaration
 * order.
 */
package com.ixtenix.compliance.core.analytics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

@Keep
public enum ComplianceMode {

  PROTECTED("protected"),
  /**
   * Tag is null, so getTag returns null for this constant.
   */
  UNPROTECTED(null),
  ;

  private static final EnumEntries<ComplianceMode> $ENTRIES = EnumEntriesKt.enumEntries(values());
  private final String tag;

  private ComplianceMode(String tag) {
    this.tag = tag;
  }

  public static EnumEntries<ComplianceMode> getEntries() {
    return $ENTRIES;
  }

  public final String getTag() {
    return tag;
  }
}
