package player

import android.os.Bundle
import androidx.fragment.app.Fragment

/** The arguments of [fragment], for its navigation arguments. */
class ArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle =
        fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
