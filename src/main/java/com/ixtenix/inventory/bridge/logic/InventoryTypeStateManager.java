/*
 * Holds one load state behind synchronized accessors so threads read consistent values; starts at
 * RESET.
 */
package com.ixtenix.inventory.bridge.logic;

public class InventoryTypeStateManager {

  private InventoryTypeState inventoryTypeState = InventoryTypeState.RESET;

  /**
   * Any state may replace any other; no transition order is enforced.
   */
  public synchronized void updateState(InventoryTypeState newState){
    this.inventoryTypeState = newState;
  }
  /**
   * Only RESET and NOT_LOADED allow a new load; LOADING, LOADED and DISABLED refuse.
   */
  public synchronized boolean canStartLoading() {
    return inventoryTypeState == InventoryTypeState.RESET || inventoryTypeState == InventoryTypeState.NOT_LOADED;
  }
  public synchronized boolean isLoaded() {
    return inventoryTypeState == InventoryTypeState.LOADED;
  }
  public synchronized boolean isLoading() {
    return inventoryTypeState == InventoryTypeState.LOADING;
  }
  public synchronized boolean isDisabled() {
    return inventoryTypeState == InventoryTypeState.DISABLED;
  }
}
