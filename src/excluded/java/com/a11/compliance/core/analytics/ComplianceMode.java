package com.a11.compliance.core.analytics;

import Bk.a_2;
import Bk.b_2;

import androidx.annotation.Keep;

@Keep
public enum ComplianceMode {

  PROTECTED("protected"),
  /**
   * Its tag is null, so callers of getTag must handle a missing value.
   */
  UNPROTECTED(null),
  ;

  private static final a_2 $ENTRIES = b_2.a(values());
  private final String tag;

  private ComplianceMode(String tag) {
    this.tag = tag;
  }

  public static a_2 getEntries() {
    return $ENTRIES;
  }

  public final String getTag() {
    return tag;
  }
}
