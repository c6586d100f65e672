package ui;

/**
 * A view that can be switched between taking input (enabled) and ignoring it (disabled), e.g. the
 * rows of a shop page while that page is not the active one.
 */
public interface Enableable {

    void enable();

    void disable();
}
