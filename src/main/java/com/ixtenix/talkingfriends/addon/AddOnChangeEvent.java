package com.ixtenix.talkingfriends.addon;

/** An add-on whose state changed, with the state it had before (event -302 carries a list). */
public class AddOnChangeEvent {

    private final AddOn addOn;
    private final AddOn.State prevState;

    public AddOnChangeEvent(AddOn addOn, AddOn.State prevState) {
        this.addOn = addOn;
        this.prevState = prevState;
    }

    public AddOn getAddOn() {
        return addOn;
    }

    public AddOn.State getPrevState() {
        return prevState;
    }
}
