package navigationsupport

import android.os.Parcel
import android.os.Parcelable
import com.ixtenix.felis.navigation.impl.NavigationResult

/** Reads a [NavigationResult] in the order it writes itself: result code, then data. */
class NavigationResultCreator : Parcelable.Creator<NavigationResult> {

    override fun createFromParcel(source: Parcel): NavigationResult =
        NavigationResult(source.readInt(), source.readBundle(NavigationResult::class.java.classLoader))

    override fun newArray(size: Int): Array<NavigationResult?> = arrayOfNulls(size)
}
