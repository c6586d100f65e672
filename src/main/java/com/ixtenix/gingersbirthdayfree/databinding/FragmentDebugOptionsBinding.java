/*
 * Gives typed access to the thirteen buttons of the fragment_debug_options layout, so callers need
 * no lookups of their own. Both inflate overloads inflate the layout and pass its root to bind.
 * bind looks up each button by id in a fixed order and builds the object only when every lookup
 * succeeds; otherwise it throws, naming the first id it could not find. All fields are final and
 * set once by the private constructor, so a binding never changes after bind returns it.
 */
package com.ixtenix.gingersbirthdayfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.gingersbirthdayfree.R;

public final class FragmentDebugOptionsBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot. bind casts it to LinearLayout, so the
     * layout's root element must be one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button give4SnacksButton;

    @NonNull
    public final Button lockAllPuzzlesButton;

    @NonNull
    public final Button openNextPuzzleButton;

    @NonNull
    public final Button resetCandlesButton;

    @NonNull
    public final Button resetSnacksButton;

    @NonNull
    public final Button takeAllSnacksButton;

    @NonNull
    public final Button unlockAllCandlesButton;

    @NonNull
    public final Button unlockAllPuzzleItemsButton;

    @NonNull
    public final Button unlockAllPuzzlesButton;

    @NonNull
    public final Button unlockAllSnacksButton;

    @NonNull
    public final Button unlockNextCandleButton;

    @NonNull
    public final Button unlockNextPuzzleItemButton;

    @NonNull
    public final Button unlockNextSnackButton;

    private FragmentDebugOptionsBinding(@NonNull LinearLayout rootView, @NonNull Button give4SnacksButton,
            @NonNull Button lockAllPuzzlesButton, @NonNull Button openNextPuzzleButton,
            @NonNull Button resetCandlesButton, @NonNull Button resetSnacksButton,
            @NonNull Button takeAllSnacksButton, @NonNull Button unlockAllCandlesButton,
            @NonNull Button unlockAllPuzzleItemsButton, @NonNull Button unlockAllPuzzlesButton,
            @NonNull Button unlockAllSnacksButton, @NonNull Button unlockNextCandleButton,
            @NonNull Button unlockNextPuzzleItemButton, @NonNull Button unlockNextSnackButton) {
        this.rootView = rootView;
        this.give4SnacksButton = give4SnacksButton;
        this.lockAllPuzzlesButton = lockAllPuzzlesButton;
        this.openNextPuzzleButton = openNextPuzzleButton;
        this.resetCandlesButton = resetCandlesButton;
        this.resetSnacksButton = resetSnacksButton;
        this.takeAllSnacksButton = takeAllSnacksButton;
        this.unlockAllCandlesButton = unlockAllCandlesButton;
        this.unlockAllPuzzleItemsButton = unlockAllPuzzleItemsButton;
        this.unlockAllPuzzlesButton = unlockAllPuzzlesButton;
        this.unlockAllSnacksButton = unlockAllSnacksButton;
        this.unlockNextCandleButton = unlockNextCandleButton;
        this.unlockNextPuzzleItemButton = unlockNextPuzzleItemButton;
        this.unlockNextSnackButton = unlockNextSnackButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDebugOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root gets no layout params from a parent and
        // stays detached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDebugOptionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is always false here, so inflate returns the layout's own root rather
        // than parent. Passing parent still lets the inflater build layout params for that root.
        // Attaching is done separately below.
        View root = inflater.inflate(R.layout.fragment_debug_options, parent, false);
        // With attachToParent true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDebugOptionsBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. After a break it still names the view that was
        // not found, which the error message below relies on.
        int id;
        // Any failed lookup breaks out of this labeled block to the throw below. The return inside
        // is reached only when all thirteen views were found.
        missingId: {
            id = R.id.give4SnacksButton;
            // findViewById searches rootView and its descendants. Assigning the result to Button
            // casts it, so a view of another class with this id throws ClassCastException instead
            // of returning null.
            Button give4SnacksButton = rootView.findViewById(id);
            if (give4SnacksButton == null) {
                break missingId;
            }
            id = R.id.lockAllPuzzlesButton;
            Button lockAllPuzzlesButton = rootView.findViewById(id);
            if (lockAllPuzzlesButton == null) {
                break missingId;
            }
            id = R.id.openNextPuzzleButton;
            Button openNextPuzzleButton = rootView.findViewById(id);
            if (openNextPuzzleButton == null) {
                break missingId;
            }
            id = R.id.resetCandlesButton;
            Button resetCandlesButton = rootView.findViewById(id);
            if (resetCandlesButton == null) {
                break missingId;
            }
            id = R.id.resetSnacksButton;
            Button resetSnacksButton = rootView.findViewById(id);
            if (resetSnacksButton == null) {
                break missingId;
            }
            id = R.id.takeAllSnacksButton;
            Button takeAllSnacksButton = rootView.findViewById(id);
            if (takeAllSnacksButton == null) {
                break missingId;
            }
            id = R.id.unlockAllCandlesButton;
            Button unlockAllCandlesButton = rootView.findViewById(id);
            if (unlockAllCandlesButton == null) {
                break missingId;
            }
            id = R.id.unlockAllPuzzleItemsButton;
            Button unlockAllPuzzleItemsButton = rootView.findViewById(id);
            if (unlockAllPuzzleItemsButton == null) {
                break missingId;
            }
            id = R.id.unlockAllPuzzlesButton;
            Button unlockAllPuzzlesButton = rootView.findViewById(id);
            if (unlockAllPuzzlesButton == null) {
                break missingId;
            }
            id = R.id.unlockAllSnacksButton;
            Button unlockAllSnacksButton = rootView.findViewById(id);
            if (unlockAllSnacksButton == null) {
                break missingId;
            }
            id = R.id.unlockNextCandleButton;
            Button unlockNextCandleButton = rootView.findViewById(id);
            if (unlockNextCandleButton == null) {
                break missingId;
            }
            id = R.id.unlockNextPuzzleItemButton;
            Button unlockNextPuzzleItemButton = rootView.findViewById(id);
            if (unlockNextPuzzleItemButton == null) {
                break missingId;
            }
            id = R.id.unlockNextSnackButton;
            Button unlockNextSnackButton = rootView.findViewById(id);
            if (unlockNextSnackButton == null) {
                break missingId;
            }

            // The cast throws ClassCastException if bind was handed a root that is not a
            // LinearLayout.
            return new FragmentDebugOptionsBinding((LinearLayout) rootView, give4SnacksButton,
                    lockAllPuzzlesButton, openNextPuzzleButton, resetCandlesButton, resetSnacksButton,
                    takeAllSnacksButton, unlockAllCandlesButton, unlockAllPuzzleItemsButton,
                    unlockAllPuzzlesButton, unlockAllSnacksButton, unlockNextCandleButton,
                    unlockNextPuzzleItemButton, unlockNextSnackButton);
        }
        // getResourceName turns the numeric id into the "package:id/name" form, for example ending
        // in "id/resetSnacksButton" when that lookup failed. An unknown id makes it throw
        // Resources.NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
