/*
 * Binds the gw_dialog_no_internet layout, which exposes no child views, only a root. inflate
 * inflates the layout straight into parent and then binds parent itself, so getRoot returns the
 * parent rather than a view from the layout.
 */
package com.ixtenix.gingersbirthdayfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.gingersbirthdayfree.R;

public final class GwDialogNoInternetBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private GwDialogNoInternetBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static GwDialogNoInternetBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // parent is required here because the two-argument inflate always attaches to it.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null parent, this call attaches the inflated views to parent and returns
        // parent.
        inflater.inflate(R.layout.gw_dialog_no_internet, parent);
        return bind(parent);
    }

    @NonNull
    public static GwDialogNoInternetBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new GwDialogNoInternetBinding(rootView);
    }
}
