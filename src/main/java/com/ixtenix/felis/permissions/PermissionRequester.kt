package com.ixtenix.felis.permissions

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import permissionsupport.Permission

/**
 * PermissionRequest is Parcelable so it can travel in a Bundle; maxTries defaults to Int.MAX_VALUE
 * when the caller gives none.
 */
interface PermissionRequester {

    /**
     * Requests the permission described by [request].
     */
    fun requestPermission(request: PermissionRequest, maxTries: Int = Int.MAX_VALUE)

    /**
     * Data class which holds information about the permission which will be requested from the user.
     */
    @Parcelize
    data class PermissionRequest(
        val permission: Permission,
        /**
         * Indicates if the permission is crucial.
         */
        val isPermissionCrucial: Boolean = true,
        /**
         * If we need to show explanation dialogs before the system permission request.
         */
        val showExplanationDialogs: Boolean = true,
        /**
         * If we need to show the fix-it dialog.
         */
        val showFixItDialog: Boolean = true,
    ) : Parcelable
}
