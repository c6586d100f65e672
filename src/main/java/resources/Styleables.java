package resources;

import com.ixtenix.gingersbirthdayfree.R;

/** The attribute sets that views read, under the names the views use. */
public final class Styleables {
    /** Outline colour (index 0) and width (index 1) of an outline text view. */
    public static final int[] outlineTextView = R.styleable.OutlineTextView;

    private Styleables() {
    }
}
