package com.ixtenix.talkingfriends.addon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** One add-on of the store catalog and its install state on this device. */
public class AddOn {

    public enum State {
        NOT_BOUGHT, PENDING_PURCHASE, PURCHASE_ERROR,
        BOUGHT_NOT_INSTALLED, PENDING_INSTALL, DOWNLOADING, EXTRACTING, INSTALL_ERROR, TO_UPDATE, READY, ENABLED;

        /** Owned (bought with currency or through the store), installed or not. */
        public boolean isBought() {
            return ordinal() >= BOUGHT_NOT_INSTALLED.ordinal();
        }

        /** Queued, downloading or extracting. */
        public boolean isInstalling() {
            return this == PENDING_INSTALL || this == DOWNLOADING || this == EXTRACTING;
        }

        /** Owned and its files are missing, broken or outdated. */
        public boolean isReadyToInstall() {
            return this == BOUGHT_NOT_INSTALLED || this == INSTALL_ERROR || this == TO_UPDATE;
        }
    }

    private final String id;
    private final String iapId;
    private final LinkedHashMap<String, AddOnCategory> categoryMap = new LinkedHashMap<>();
    private final List<String> conflictClasses;
    private String description;
    private String animationFolder;
    private List<String> animationUrls;
    private int price;
    private String iapPrice;
    private State state = State.NOT_BOUGHT;
    private int installProgress;
    private Exception installError;

    public AddOn(String id, String iapId, List<String> conflictClasses) {
        this.id = id;
        this.iapId = iapId;
        this.conflictClasses = conflictClasses == null ? new ArrayList<>() : conflictClasses;
    }

    public String getId() {
        return id;
    }

    /** Store id when the add-on is sold for real money; null otherwise. */
    public String getIapId() {
        return iapId;
    }

    /** Categories the add-on is listed in, by id ("myitems" once owned). */
    public LinkedHashMap<String, AddOnCategory> getCategoryMap() {
        return categoryMap;
    }

    /** Add-ons sharing a conflict class cannot be enabled together. */
    public List<String> getConflictClasses() {
        return conflictClasses;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAnimationFolder() {
        return animationFolder;
    }

    public void setAnimationFolder(String animationFolder) {
        this.animationFolder = animationFolder;
    }

    public List<String> getAnimationUrls() {
        return animationUrls;
    }

    public void setAnimationUrls(List<String> animationUrls) {
        this.animationUrls = animationUrls;
    }

    /** Price in game currency. */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /** Store price text, for add-ons with an IAP id. */
    public String getIapPrice() {
        return iapPrice;
    }

    public void setIapPrice(String iapPrice) {
        this.iapPrice = iapPrice;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getInstallProgress() {
        return installProgress;
    }

    public void setInstallProgress(int installProgress) {
        this.installProgress = installProgress;
    }

    public Exception getInstallError() {
        return installError;
    }

    public void setInstallError(Exception installError) {
        this.installError = installError;
    }

    @Override
    public String toString() {
        return "AddOn{id=" + id + ", state=" + state + ", price=" + price + ", iapId=" + iapId + "}";
    }
}
