/*
 * Sends one purchase, with the product it was bought for, to a verification server as a JSON POST
 * and turns the reply's "valid" flag into PurchaseVerificationData. The blocking HTTP work runs on
 * the given dispatcher, Dispatchers.IO by default. A non-2xx status or a reply without a readable
 * boolean "valid" is reported as IOException, the failure PurchaseVerifier declares.
 */
package com.ixtenix.felis.billing.core.verification

import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Posts the purchase with its product to the verification server and reads back whether it is
 * valid (`{"valid": true|false}`).
 *
 * @param url Address of the verification server (a setting of the app).
 */
public class HttpPurchaseVerifier(
    private val url: String,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : PurchaseVerifier {

    override suspend fun verify(
        details: InAppProductDetails,
        purchase: Purchase,
        restoredFromHistory: Boolean,
        attempt: Int,
    ): PurchaseVerificationData = withContext(dispatcher) {
        // Nullable values are put as JSONObject.NULL, because JSONObject.put with a Kotlin null
        // removes the key instead of sending null.
        val body = JSONObject()
            .put("productId", details.id)
            .put("productType", details.type.name)
            .put("price", details.price ?: JSONObject.NULL)
            .put("currencyId", details.currencyId ?: JSONObject.NULL)
            .put("purchaseToken", purchase.id)
            .put("orderId", purchase.orderId ?: JSONObject.NULL)
            .put("purchaseData", purchase.purchaseData)
            .put("signature", purchase.signature)
            .put("restoredFromHistory", restoredFromHistory)
            .put("attempt", attempt)
            .toString()

        // A new connection is opened for each call and released in the finally block, whatever the
        // outcome.
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // use closes the output stream after writing, which ends the request body before the
            // response is read.
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }

            // Reading responseCode sends the request and waits within the timeouts; a 500, for
            // example, fails with "HTTP 500" and no body is read.
            val code = connection.responseCode
            if (code !in 200..299) {
                throw IOException("Verification server answered HTTP $code")
            }
            val answer = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            try {
                // A missing or non-boolean "valid" throws JSONException, which is turned into an
                // IOException carrying the raw answer.
                PurchaseVerificationDataImpl(isValid = JSONObject(answer).getBoolean("valid"))
            } catch (e: JSONException) {
                throw IOException("Unreadable verification answer: '$answer'", e)
            }
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        /**
         * Applied separately to connecting and to each read, so one call can take longer than 30
         * seconds in all.
         */
        const val TIMEOUT_MILLIS = 30_000
    }
}
