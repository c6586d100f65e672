/*
 * Asks the platform for the runtime permission named in its navigation arguments and reports the
 * answer as a navigation result. onCreate first records code 0 with granted false. The result
 * callback then records RESULT_OK with the real answer and pops this fragment.
 */
package com.ixtenix.felis.permissions

import android.app.Activity
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs

import navigation.NavigationUtils

import permissionsupport.Permission
import permissionsupport.SystemPermissionParameters

/**
 * Hidden fragment which is used to launch the system permission dialog.
 *
 */
class SystemPermissionFragment : Fragment() {

    private val viewModel: SystemPermissionParameters by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recorded before launching, with the same keys as the final result, so a reader finds
        // granted false until the system replies.
        NavigationUtils.findNavigation(this).setResult(
            PermissionDialogFragment.initialCode, bundleOf(
                "permission" to Permission.fromAndroidPermission(viewModel.androidPermission),
                "granted" to false
            )
        )

        // Registration must happen before the fragment starts, so it is done in onCreate on every
        // creation, including after recreation.
        val systemPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            onSystemRequestResult(it)
        }
        // Launches only on first creation; after recreation the registered launcher receives the
        // pending answer instead of asking again.
        if (savedInstanceState == null) {
            systemPermissionLauncher.launch(viewModel.androidPermission)
        }
    }

    private fun onSystemRequestResult(granted: Boolean) {
        NavigationUtils.findNavigation(this).apply {
            setResult(
                Activity.RESULT_OK,
                bundleOf(
                    "permission" to Permission.fromAndroidPermission(viewModel.androidPermission),
                    "granted" to granted
                )
            )
            // Leaves the back stack once the answer is recorded, because this fragment shows
            // nothing of its own.
            popBackStack()
        }
    }

    companion object
}
