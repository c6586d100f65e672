package com.ixtenix.talkingfriends.ad.premium;

/** The premium ad: an ad placed in the game scene that expands over the game when tapped. */
public class Premium {

    private Premium() {
    }

    /** Told when the premium ad expands over the game and when it shrinks back. */
    public interface Listener {
        void adExpanded();

        void adContracted();
    }
}
