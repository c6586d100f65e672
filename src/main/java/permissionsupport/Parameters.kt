/*
 * Carries the permission dialog's four resource ids through a Bundle, under keys equal to the
 * property names; toBundle and fromBundle must use the same keys.
 */
package permissionsupport

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the permission dialog destination (string/drawable resource ids; 0 hides the
 * button or the icon). Written in the shape of Navigation Safe Args.
 */
data class Parameters(
    val explanationTextId: Int,
    val dismissTextId: Int = 0,
    val fixItTextId: Int = 0,
    val iconResId: Int = 0
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putInt("explanationTextId", explanationTextId)
        putInt("dismissTextId", dismissTextId)
        putInt("fixItTextId", fixItTextId)
        putInt("iconResId", iconResId)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): Parameters {
            bundle.classLoader = Parameters::class.java.classLoader
            // Only explanationTextId is required, and its absence throws IllegalArgumentException;
            // missing optional keys read as 0. Example: a bundle holding only explanationTextId=5
            // gives Parameters(5, 0, 0, 0).
            require(bundle.containsKey("explanationTextId")) {
                "Required argument \"explanationTextId\" is missing and does not have an android:defaultValue"
            }
            return Parameters(
                explanationTextId = bundle.getInt("explanationTextId"),
                dismissTextId = bundle.getInt("dismissTextId", 0),
                fixItTextId = bundle.getInt("fixItTextId", 0),
                iconResId = bundle.getInt("iconResId", 0)
            )
        }
    }
}
