/*
 * Headless activity that hands the app's private .uid file to its caller as a content URI with
 * temporary read permission. It does all its work in onCreate and finishes at once, returning
 * RESULT_CANCELED when the file or URI is missing.
 */
package com.ixtenix.felis.core.info.uid.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.FileProvider
import java.io.File

class LocalUidFileProviderActivity: Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val returnIntent = Intent("$packageName.ACTION_RETURN_FILE")

        val uidFile = File(filesDir, ".uid")
        if (!uidFile.exists()) {
            // Each failure path returns the same action with empty data, so the caller always gets
            // one result shape.
            returnIntent.setDataAndType(null, "")
            setResult(RESULT_CANCELED, returnIntent)
            finish()
            return
        }

        // The authority must match a FileProvider declared with this suffix, and getUriForFile
        // throws if the file lies outside its configured paths.
        val uri =
            FileProvider.getUriForFile(
                this,
                packageName + ".o7uid.fileprovider",
                uidFile
            )

        if (uri != null) {
            uri.path
            returnIntent.setDataAndType(uri, contentResolver.getType(uri))

            // Lets the receiving app read the URI without holding the provider's own permissions.
            returnIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setResult(RESULT_OK, returnIntent)
        } else {
            returnIntent.setDataAndType(null, "")
            setResult(RESULT_CANCELED, returnIntent)
        }
        finish()
    }

    companion object
}
