package kidoz

import android.app.Activity
import com.kidoz.sdk.api.KidozSDK
import com.kidoz.sdk.api.interfaces.SDKEventListener

/**
 * The Kidoz SDK of the app, initialised once with the placement's "publisherId" and
 * "securityToken" extras before the first ad loads.
 */
class KidozSettings private constructor() {

    private val pending = mutableListOf<(String?) -> Unit>()

    /** Calls [onReady] with null once the SDK is initialised, else with the reason it is not. */
    fun initialize(activity: Activity, extras: Map<String, String>, onReady: (String?) -> Unit) {
        if (KidozSDK.isInitialised()) {
            onReady(null)
            return
        }
        val publisherId = extras["publisherId"]
        val securityToken = extras["securityToken"]
        if (publisherId == null || securityToken == null) {
            onReady("publisherId or securityToken is missing")
            return
        }
        synchronized(pending) {
            pending.add(onReady)
            if (pending.size > 1) return
        }
        KidozSDK.setSDKListener(object : SDKEventListener {
            override fun onInitSuccess() = finish(null)

            override fun onInitError(error: String) = finish(error)
        })
        KidozSDK.initialize(activity, publisherId, securityToken)
    }

    private fun finish(error: String?) {
        val callbacks = synchronized(pending) { pending.toList().also { pending.clear() } }
        callbacks.forEach { it(error) }
    }

    companion object {
        const val NETWORK = "Kidoz"

        private val instance = KidozSettings()

        @JvmStatic
        fun getInstance(): KidozSettings = instance
    }
}
