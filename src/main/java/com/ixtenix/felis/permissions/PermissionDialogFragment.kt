/*
 * Shows a permission explanation dialog whose text, icon and buttons all come from the navigation
 * arguments. A resource id of 0 hides the matching view. The result is set to 2 in onCreate,
 * before any button is pressed. The dismiss button then sets 1 and the action button sets 2, and
 * each closes the dialog. The dialog can be cancelled only when the action button is shown.
 */
package com.ixtenix.felis.permissions

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs

import com.ixtenix.felis.permissions.databinding.VPermissionDialogBinding

import navigation.NavigationUtils

import permissionsupport.Parameters

class PermissionDialogFragment : DialogFragment() {

    /**
     * Typed navigation arguments, read lazily from the fragment's arguments, so they are only
     * valid once the fragment has them.
     */
    private val viewModel: Parameters by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavigationUtils.findNavigation(this).setResult(2)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = VPermissionDialogBinding.inflate(layoutInflater)
        val btAction = binding.btAction
        val btDismiss = binding.btDismiss
        val imageView = binding.isIcon
        val textView = binding.tvExplanation

        val params = viewModel
        // 0 means no dismiss text was given, so the button is removed from the layout and not just
        // left blank.
        if (params.dismissTextId == 0) {
            btDismiss.visibility = View.GONE
        } else {
            btDismiss.setText(params.dismissTextId)
            btDismiss.setOnClickListener {
                NavigationUtils.findNavigation(this).setResult(1)
                dismiss()
            }
        }
        if (params.fixItTextId == 0) {
            btAction.visibility = View.GONE
        } else {
            btAction.setText(params.fixItTextId)
            btAction.setOnClickListener {
                NavigationUtils.findNavigation(this).setResult(2)
                dismiss()
            }
        }
        // With no icon, the text's top padding is replaced by
        // permission_dialog_explanation_top_padding and its other three paddings are kept.
        if (params.iconResId != 0) {
            imageView.setImageResource(params.iconResId)

        } else {
            imageView.visibility = View.GONE
            textView.setPadding(
                textView.paddingLeft,
                resources.getDimensionPixelOffset(R.dimen.permission_dialog_explanation_top_padding),
                textView.paddingRight,
                textView.paddingBottom
            )
        }
        textView.setText(params.explanationTextId)

        val dialog = AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .create()

        // With no action button, back and outside taps cannot close the dialog, so only the
        // dismiss button can close it.
        isCancelable = params.fixItTextId != 0

        // Clears the window's own background so that only the inflated layout's background is
        // drawn.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        return dialog
    }

    companion object {
        /**
         * Result code that SystemPermissionFragment records before the system request answers.
         */
        const val initialCode: Int = 0
    }
}
