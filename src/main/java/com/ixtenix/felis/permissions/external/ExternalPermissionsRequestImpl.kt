/*
 * Requests runtime permissions through the Activity Result API when navigation hands it the
 * explanation request code. onCreate registers a launcher whose callback completes resultDeferred,
 * and matchesDestination launches whatever pendingPermissions holds. Two helpers trim a mutable
 * permission list in place, one by the repository's record of requested permissions and one by
 * what is already granted, writing granted ones back to the repository.
 */
package com.ixtenix.felis.permissions.external

import analytics.Analytics
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.navigation.Navigation
import kotlinx.coroutines.CompletableDeferred
import permissions.PermissionConstants
import permissions.PermissionsRepository

class ExternalPermissionsRequestImpl(
    private val activity: FragmentActivity,
    private val analytics: Analytics,
    private val repository: PermissionsRepository
) : DefaultLifecycleObserver, Navigation.DestinationFilter {
    /**
     * Completed by the launcher callback whichever permissions the user granted or denied; when
     * null, the result is dropped.
     */
    private var resultDeferred: CompletableDeferred<Unit>? = null
    private var pendingPermissions: List<String>? = null

    /**
     * Assigned in onCreate; using it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>

    override fun onCreate(owner: LifecycleOwner) {
        // Registering here is needed because the Activity Result API only accepts registration
        // before the activity reaches STARTED.
        requestPermissionLauncher =
            activity.registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) {
                resultDeferred?.complete(Unit)
            }
    }

    private suspend fun removeAlreadyRequestedPermissions(permissions: MutableList<String>) {
        val requestedPermissions = repository.getRequestedPermissions()
        for (permission in requestedPermissions) {
            permissions.remove(permission)
        }
    }

    /**
     * Grants are gathered in a separate list because removing from permissions while iterating it
     * would throw ConcurrentModificationException; the repository is written only when something
     * was granted.
     */
    private suspend fun removeGrantedPermissions(permissions: MutableList<String>) {
        val grantedPermissions = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permission)
            }
        }
        if (grantedPermissions.isNotEmpty()) {
            permissions.removeAll(grantedPermissions)
            repository.addRequestedPermissions(grantedPermissions.toSet())
        }
    }

    /**
     * Any other request code returns false and launches nothing.
     */
    override fun matchesDestination(requestCode: Int): Boolean {
        if (requestCode != PermissionConstants.EXPLANATION_REQ_CODE) return false
        // The request code is consumed even when there is nothing pending to launch
        pendingPermissions?.let { requestPermissionLauncher.launch(it.toTypedArray()) }
        return true
    }

    override fun onStart(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {}
}
