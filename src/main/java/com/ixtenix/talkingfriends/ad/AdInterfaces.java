package com.ixtenix.talkingfriends.ad;

import java.util.Set;

/** Callbacks of the floating ad ("floater") shown over the game. */
public class AdInterfaces {

    private AdInterfaces() {
    }

    public interface FloaterListener {

        void floaterShown();

        void floaterHidden();

        /** Whether the server keywords ask for the floater. */
        boolean isFloater(Set<String> keywords);

        /** Id of the view the floater is placed in. */
        int getFloaterID();
    }
}
