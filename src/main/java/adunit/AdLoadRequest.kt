package adunit

import android.app.Activity
import com.ixtenix.inventory.api.core.AdUnits
import storage.AdStorage
import java.lang.ref.WeakReference

/** Loading state of one ad unit: its config, its loaded ads and the activity ads load against. */
class AdLoadRequest(val adUnit: AdUnits, val configRepository: ConfigRepository, val adStorage: AdStorage) {
    @Volatile
    private var activityRef: WeakReference<Activity>? = null

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun activity(): Activity? = activityRef?.get()
}
