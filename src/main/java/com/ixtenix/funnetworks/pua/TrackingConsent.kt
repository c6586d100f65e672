package com.ixtenix.funnetworks.pua

import android.content.Context
import com.ixtenix.funnetworks.agegate.AgeGateInfo

/** Users may be tracked by outside services only once they passed the age gate. */
internal fun Context.isTrackingAllowed(): Boolean = AgeGateInfo.isAgeGatePassed(this)
