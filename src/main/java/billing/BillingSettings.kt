package billing

import android.content.Context
import com.ixtenix.gingersbirthdayfree.R

/**
 * The billing settings of this install. The verification server's address comes from the app's
 * resources (felis_billing_verification_url) unless a stored value overrides it.
 */
public class BillingSettings(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    private val defaultVerificationUrl = context.getString(R.string.felis_billing_verification_url)

    /** Where purchases are sent for verification. */
    public val verificationUrl: String
        get() = preferences.getString(KEY_VERIFICATION_URL, null) ?: defaultVerificationUrl

    public companion object {
        public const val PREFERENCES: String = "felis_billing_settings"
        public const val KEY_VERIFICATION_URL: String = "verificationUrl"
    }
}
