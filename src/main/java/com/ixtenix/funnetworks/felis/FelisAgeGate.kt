/*
 * Adapts AgeGateInfo's static, context-based queries to the AgeGate interface, passing the stored
 * Context into every call. Most methods forward their result directly. getAdTrackingEnabledStatus
 * turns a callback API into a blocking return value. The year and gender getters convert
 * AgeGateInfo's sentinel and enum values into the types AgeGate expects.
 */
package com.ixtenix.funnetworks.felis

import android.content.Context
import com.ixtenix.felis.legacy.AgeGate
import com.ixtenix.funnetworks.agegate.AgeGateInfo
import com.ixtenix.funnetworks.agegate.GenderGateState
import com.ixtenix.funnetworks.util.ResultCallback
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

internal class FelisAgeGate(
    private val context: Context
) : AgeGate {

    override fun isAgeGatePassed(): Boolean {
        return AgeGateInfo.isAgeGatePassed(context)
    }

    override fun haveAgeGateDefiniteResponse(): Boolean {
        return AgeGateInfo.haveAgeGateDefiniteResponse(context)
    }

    override fun isLocalAgeGatePassed(): Boolean {
        return AgeGateInfo.isLocalAgeGatePassed(context)
    }

    override fun isAgeGateForceShow(): Boolean {
        return AgeGateInfo.isAgeGateForceShow(context)
    }

    /**
     * Blocks the calling thread inside runBlocking until AgeGateInfo invokes the callback, so the
     * result exists only after onResult has run.
     */
    override fun getAdTrackingEnabledStatus(): Boolean = runBlocking {
        val asyncBooleanResult = CompletableDeferred<Boolean>()
        AgeGateInfo.getAdTrackingEnabledStatus(
            context,
            object : ResultCallback<Boolean> {
                override fun onResult(result: Boolean) {
                    // complete keeps only the first value, so any later callback for the same
                    // request is ignored.
                    asyncBooleanResult.complete(result)
                }
            }
        )
        return@runBlocking asyncBooleanResult.await()
    }

    override fun getYearOfBirth(): Int? {
        val yearOfBirth = AgeGateInfo.getAgeGateYearOfBirth(context, false)

        // Any negative year means no answer: for example, -1 yields null, while 1990 is returned
        // unchanged.
        return if (yearOfBirth < 0) null else yearOfBirth
    }

    override fun getUserGender(): AgeGate.Gender {
        // This when is used as an expression and has no else branch, so a new GenderGateState
        // constant fails compilation here until it is mapped.
        return when (AgeGateInfo.getAgeGateUserGender(context, false)) {
            GenderGateState.GENDER_GATE_FEMALE -> AgeGate.Gender.Female
            GenderGateState.GENDER_GATE_MALE -> AgeGate.Gender.Male
            GenderGateState.GENDER_GATE_UNDEFINED -> AgeGate.Gender.Undefined
        }
    }
}
