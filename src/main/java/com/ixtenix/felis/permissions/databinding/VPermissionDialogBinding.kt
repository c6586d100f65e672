/*
 * Inflates the permission dialog layout and holds its root and four child views, so callers reach
 * them without lookups of their own.
 */
package com.ixtenix.felis.permissions.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ixtenix.felis.permissions.R

/** View binding of layout v_permission_dialog, written by hand in the shape of the generated one. */
class VPermissionDialogBinding private constructor(
    private val rootView: LinearLayout,
    val btAction: Button,
    val btDismiss: Button,
    val isIcon: ImageView,
    val tvExplanation: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): VPermissionDialogBinding {
            // No parent is given, so the root is not attached and gets no layout params from one;
            // the cast fails if the layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.v_permission_dialog, null, false) as LinearLayout
            // requireViewById throws IllegalArgumentException when an id is missing, so a layout
            // without any of the four views fails here.
            return VPermissionDialogBinding(
                root,
                ViewCompat.requireViewById<Button>(root, R.id.bt_action),
                ViewCompat.requireViewById<Button>(root, R.id.bt_dismiss),
                ViewCompat.requireViewById<ImageView>(root, R.id.is_icon),
                ViewCompat.requireViewById<TextView>(root, R.id.tv_explanation)
            )
        }
    }
}
