package com.ixtenix.felis.legacy

/** The app's age gate as felis reads it. */
interface AgeGate {
    fun isAgeGatePassed(): Boolean

    fun haveAgeGateDefiniteResponse(): Boolean

    fun isLocalAgeGatePassed(): Boolean

    fun isAgeGateForceShow(): Boolean

    fun getAdTrackingEnabledStatus(): Boolean

    /** Null when no year of birth is known. */
    fun getYearOfBirth(): Int?

    fun getUserGender(): Gender

    enum class Gender { Female, Male, Undefined }
}
