// Stand-in for the IAB Open Measurement SDK (partner build); only the members this project calls.
// It measures nothing and reports nothing.
package com.iab.omid.library.ixtenix.adsession.media;

import com.iab.omid.library.ixtenix.adsession.AdSession;

public final class MediaEvents {
    private MediaEvents() {
    }

    public static MediaEvents createMediaEvents(AdSession adSession) {
        return new MediaEvents();
    }

    public void start(float duration, float mediaPlayerVolume) {
        // nothing is measured
    }

    public void volumeChange(float mediaPlayerVolume) {
        // nothing is measured
    }

    public void adUserInteraction(InteractionType interactionType) {
        // nothing is measured
    }

    public void firstQuartile() {
        // nothing is measured
    }

    public void midpoint() {
        // nothing is measured
    }

    public void thirdQuartile() {
        // nothing is measured
    }

    public void complete() {
        // nothing is measured
    }

    public void pause() {
        // nothing is measured
    }

    public void resume() {
        // nothing is measured
    }

    public void bufferStart() {
        // nothing is measured
    }

    public void bufferFinish() {
        // nothing is measured
    }

    public void skipped() {
        // nothing is measured
    }
}
