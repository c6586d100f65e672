/*
 * Immutable description of one add-on category: its id, folder, text, icon URL, ordering position
 * and two display flags. All are set once in the constructor and read through getters. @Keep stops
 * shrinking tools from removing or renaming it.
 */
package com.ixtenix.talkingfriends.addon;

import androidx.annotation.Keep;

@Keep
public class AddOnCategory {

    /**
     * Fixed id strings for the drinks and my-items categories.
     */
    public static final String DRINKS_CATEGORY_ID = "drinks";
    public static final String MY_ITEMS_CATEGORY_ID = "myitems";

    private final String id;

    private final String description;

    private final String folder;

    private final String iconUrl;

    private final int position;

    private final boolean hidden;

    private final boolean showIndexList;

    /**
     * Arguments come in a different order than the fields: folder comes before description, and
     * hidden comes before iconUrl and position, so positional calls must follow this signature.
     */
    public AddOnCategory(String id, String folder, String description, boolean hidden,
                         String iconUrl, int position, boolean showIndexList) {
        this.id = id;
        this.description = description;
        this.folder = folder;
        this.iconUrl = iconUrl;
        this.hidden = hidden;
        this.position = position;
        this.showIndexList = showIndexList;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getFolder() {
        return folder;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getPosition() {
        return position;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isShowIndexList() {
        return showIndexList;
    }

    @Override
    public String toString() {
        return "AddOnCategory [id=" + id + ", description=" + description + ", position=" + position
                + ", folder=" + folder + ", iconUrl=" + iconUrl + ", hidden=" + hidden + ", showIndexList="
                + showIndexList + "]";
    }
}
