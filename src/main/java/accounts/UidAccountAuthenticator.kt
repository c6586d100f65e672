/*
 * Implements the Android account authenticator for one account type, read from resources, whose
 * account name and auth token are both this install's user id from EnvironmentInfo. addAccount
 * registers the account with AccountManager, with no password and no extras. getAuthToken hands
 * back the id as read at the time of the call. When no id can be read, both return the shared
 * error bundle instead of throwing. updateCredentials always returns that bundle, and
 * editProperties throws.
 */
package accounts

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle
import com.ixtenix.gingersbirthdayfree.R
import environment.DeviceInfo
import environment.EnvironmentInfo

/**
 * Authenticator of the uid account: the account is named after this install's user id, and its
 * token is that id, so that apps allowed to use the account can read the id.
 */
class UidAccountAuthenticator(private val context: Context) : AbstractAccountAuthenticator(context) {

    /**
     * This field shadows addAccount's accountType parameter, so addAccount names it as
     * this.accountType; the account always gets the type from resources, whatever type the caller
     * asked for.
     */
    private val accountType = context.getString(R.string.felis_uid_account_type)

    /**
     * Builds a new EnvironmentInfo and DeviceInfo on each call, so the id is read again each time
     * and nothing is cached here.
     */
    private fun uid(): String? = EnvironmentInfo(context, DeviceInfo(context)).getUid()

    override fun addAccount(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        authTokenType: String?,
        requiredFeatures: Array<out String>?,
        options: Bundle?,
    ): Bundle {
        // Returning the error bundle rather than throwing lets AccountManager pass KEY_ERROR_CODE
        // and the message on to the caller.
        val uid = uid() ?: return error("No user id")
        val account = Account(uid, this.accountType)
        // The Boolean result of addAccountExplicitly is ignored (it is false, for example, when
        // the account already exists), so the bundle below names the account either way.
        AccountManager.get(context).addAccountExplicitly(account, null, null)
        return Bundle().apply {
            putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
            putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
        }
    }

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?,
        account: Account,
        authTokenType: String?,
        options: Bundle?,
    ): Bundle {
        // The token is the id as read now, not a value stored with the account.
        val uid = uid() ?: return error("No user id")
        return Bundle().apply {
            putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
            putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            putString(AccountManager.KEY_AUTHTOKEN, uid)
        }
    }

    override fun getAuthTokenLabel(authTokenType: String?): String = context.getString(R.string.felis_uid_account_label)

    /**
     * The account has no features, so the result is true only when none were asked for; a request
     * for any feature gives false.
     */
    override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle =
        Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features.isNullOrEmpty()) }

    /** The account has no password, so there is nothing to confirm or update. */
    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle =
        Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true) }

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?,
    ): Bundle = error("The uid account has no credentials")

    /**
     * Throws rather than returning the error bundle, unlike the other methods with no support.
     */
    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle =
        throw UnsupportedOperationException("The uid account has no properties")

    /**
     * Every failure here uses ERROR_CODE_UNSUPPORTED_OPERATION; only the message tells the cases
     * apart.
     */
    private fun error(message: String) = Bundle().apply {
        putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION)
        putString(AccountManager.KEY_ERROR_MESSAGE, message)
    }
}
