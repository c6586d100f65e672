// Stand-in for the JW Player SDK's control bar view model (minified q7.a_2): only what the video gallery calls.
package q7

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The player's control bar: [b] tells whether it is shown; a tap on the player view toggles it. */
class a_2 {
    private val visible = MutableLiveData(false)
    val b: LiveData<Boolean> get() = visible

    fun toggle() {
        visible.value = visible.value != true
    }
}
