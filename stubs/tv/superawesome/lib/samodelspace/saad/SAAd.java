// Stand-in for the SuperAwesome SDK's loaded-ad model; only what this project uses (the type).
package tv.superawesome.lib.samodelspace.saad;

public class SAAd {
    public final int placementId;

    public SAAd(int placementId) {
        this.placementId = placementId;
    }
}
