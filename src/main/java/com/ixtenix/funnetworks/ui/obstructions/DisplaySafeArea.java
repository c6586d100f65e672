/*
 * An immutable value of four edge insets, compared by value so that an unchanged area can be
 * recognised and skipped.
 */
package com.ixtenix.funnetworks.ui.obstructions;

/**
 * Insets in pixels from each screen edge that content must keep clear of (display cutouts,
 * rounded corners).
 */
public class DisplaySafeArea {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public DisplaySafeArea(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    @Override
    public boolean equals(Object o) {
        // Also false for null, as instanceof is.
        if (!(o instanceof DisplaySafeArea)) {
            return false;
        }
        DisplaySafeArea that = (DisplaySafeArea) o;
        return left == that.left && top == that.top && right == that.right && bottom == that.bottom;
    }

    @Override
    public int hashCode() {
        // Mixes the fields with 31 in field order. For example, left 1, top 2, right 3, bottom 4
        // give ((1*31+2)*31+3)*31+4 = 31810.
        return ((left * 31 + top) * 31 + right) * 31 + bottom;
    }

    @Override
    public String toString() {
        return "DisplaySafeArea{" + left + ", " + top + ", " + right + ", " + bottom + '}';
    }
}
