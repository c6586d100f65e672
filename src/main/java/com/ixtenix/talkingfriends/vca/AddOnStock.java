package com.ixtenix.talkingfriends.vca;

import java.util.Arrays;
import java.util.LinkedHashSet;

/** Ids of the add-ons the user owns, in the order they were added. */
public class AddOnStock extends LinkedHashSet<String> {

    public AddOnStock(String[] addOnIds) {
        super(Arrays.asList(addOnIds));
    }
}
