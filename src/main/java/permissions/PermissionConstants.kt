package permissions

object PermissionConstants {
    /** Request code of the navigation to the permission explanation screen. */
    const val EXPLANATION_REQ_CODE = 4701
}
