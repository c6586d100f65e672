/*
 * Keeps the names of requested permissions as a string set in a private preferences file, reading
 * and writing on the IO dispatcher.
 */
package permissions

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Remembers, across launches, which Android permissions the app has already asked for. */
class PermissionsRepository(context: Context) {

    private val preferences =
        context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    suspend fun getRequestedPermissions(): Set<String> = withContext(Dispatchers.IO) {
        // toSet copies the stored set so callers never hold the instance that preferences
        // returned; a missing key gives an empty set.
        preferences.getStringSet(KEY_REQUESTED, null)?.toSet() ?: emptySet()
    }

    suspend fun addRequestedPermissions(permissions: Set<String>) = withContext(Dispatchers.IO) {
        // The lock makes read, merge and write one step, so concurrent adds on this instance keep
        // each other's names. Example: stored {A} plus {B, A} stores {A, B}.
        synchronized(this@PermissionsRepository) {
            val requested = preferences.getStringSet(KEY_REQUESTED, null).orEmpty() + permissions
            preferences.edit().putStringSet(KEY_REQUESTED, requested).apply()
        }
    }

    private companion object {
        const val PREFERENCES = "felis_permissions"
        const val KEY_REQUESTED = "requested_permissions"
    }
}
