package base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.io.IOException

/**
 * Loads what a gallery screen shows for its input I as D. A failed load leaves [state] empty and
 * sets [error]; the next [load] tries again, a loaded input is not read twice unless forced.
 */
abstract class BaseVideoGalleryViewModel<I, D>(application: Application) :
    AndroidViewModel(application) {

    private val mutableState = MutableLiveData<D>()
    val state: LiveData<D> get() = mutableState

    private val mutableError = MutableLiveData<Exception?>()
    val error: LiveData<Exception?> get() = mutableError

    /** Back presses the screen leaves to its view to handle. */
    protected val backButton = Channel<Unit>(Channel.CONFLATED)

    private var loading = false

    /** The input of the last load. */
    var input: I? = null

    /** Data a load shows instead of reading it again; each read keeps its data here. */
    var cachedData: D? = null

    /** Blocking read of the screen's data; runs off the main thread. */
    protected abstract fun fetch(input: I): D

    fun load(input: I) = load(input, false)

    /** [force] reads [input] even when data is shown already. */
    fun load(input: I, force: Boolean) {
        if (loading || (!force && mutableState.value != null)) return
        this.input = input
        cachedData?.let {
            mutableState.value = it
            return
        }
        loading = true
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) { fetch(input) }
                cachedData = data
                mutableState.value = data
                mutableError.value = null
            } catch (e: IOException) {
                mutableError.value = e
            } catch (e: JSONException) {
                mutableError.value = e
            } finally {
                loading = false
            }
        }
    }

    fun onBackPressed() {
        backButton.trySend(Unit)
    }
}
