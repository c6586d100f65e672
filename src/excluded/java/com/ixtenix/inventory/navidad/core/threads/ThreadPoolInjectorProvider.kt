/*
 * A content provider used only for its onCreate hook: when the platform creates it, it runs six
 * initializers in a fixed order, core first and analytics last. Every data call returns null or
 * zero, so it serves no content.
 */
package com.ixtenix.inventory.navidad.core.threads

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import initializers.AdsInitializer
import initializers.AnalyticsInitializer
import initializers.ConfigInitializer
import initializers.CoreInitializer
import initializers.NetworkInitializer
import initializers.StorageInitializer

class ThreadPoolInjectorProvider : ContentProvider(){
    override fun onCreate(): Boolean {
        listOf(
            CoreInitializer(),
            AdsInitializer(),
            NetworkInitializer(),
            StorageInitializer(),
            ConfigInitializer(),
            AnalyticsInitializer()
        ).forEach { initializer ->
            // A failing initializer must not keep the others from running
            runCatching {
                initializer.initialize()
            }
        }
        // Returns true even if some initializers failed, since runCatching drops their exceptions.
        return true
    }

    /**
     * Query, getType and insert return null, and delete and update report zero rows changed.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
}
