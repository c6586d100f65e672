/*
 * Carries a result code and an optional Bundle through a Parcel: writeToParcel writes the code and
 * then the bundle, and NavigationResultCreator must read them back in that order.
 */
package com.ixtenix.felis.navigation.impl

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import navigationsupport.NavigationResultCreator

data class NavigationResult(val resultCode: Int, val data: Bundle?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(resultCode)
            writeBundle(data)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationResult> = NavigationResultCreator()
    }

}
