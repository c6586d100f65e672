// Stand-in for the SuperAwesome SDK's ad event enum, under the renamed package the MAX adapter
// imports; only the constants this project uses.
package adsdk;

public enum AdEvent {
    AD_LOADED,
    AD_FAILED_TO_LOAD,
    AD_LOAD_ERROR,
    AD_SHOWN,
    AD_FAILED_TO_SHOW,
    AD_CLICKED,
    AD_CLOSED,
    AD_ENDED
}
