/*
 * Possible load states for one inventory type.
 */
package com.ixtenix.inventory.bridge.logic;

public enum InventoryTypeState {
  RESET,
  LOADING,
  LOADED,
  NOT_LOADED,
  DISABLED

}
