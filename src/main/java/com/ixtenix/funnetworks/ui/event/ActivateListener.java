package com.ixtenix.funnetworks.ui.event;

/**
 * A view told when it becomes the active one of a group (for example the current page of a
 * flipper) and when it stops being it.
 */
public interface ActivateListener {

    void onActivate();

    void onDeactivate();
}
