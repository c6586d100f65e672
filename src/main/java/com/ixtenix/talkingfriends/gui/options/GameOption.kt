package com.ixtenix.talkingfriends.gui.options

import androidx.annotation.DrawableRes

/**
 * One row of the options screen. [id] names the row's view, [sortingOrder] places it in its list
 * (lowest first) and [onClickListener] runs when the row is tapped.
 */
sealed class GameOption {
    abstract val id: Int
    abstract val title: String
    abstract val onClickListener: OnClickListener
    abstract val sortingOrder: Int

    interface OnClickListener {
        fun invoke()
    }

    /** A button with an icon beside its title. */
    data class StylizedButton(
        override val id: Int,
        override val title: String,
        override val onClickListener: OnClickListener,
        override val sortingOrder: Int,
        @DrawableRes val icon: Int,
    ) : GameOption()

    /** A plain text row leading to another screen or page; disabled rows ignore taps. */
    data class LinkButton(
        override val id: Int,
        override val title: String,
        override val onClickListener: OnClickListener,
        override val sortingOrder: Int,
        val isEnabled: Boolean = true,
    ) : GameOption()

    /** A row with a check box showing [isChecked]; the listener decides the new value. */
    data class Checkbox(
        override val id: Int,
        override val title: String,
        override val onClickListener: OnClickListener,
        override val sortingOrder: Int,
        val isChecked: Boolean,
    ) : GameOption()

    /** One choice of a single-choice list, marked when [isSelected]. */
    data class Selectable(
        override val id: Int,
        override val title: String,
        override val onClickListener: OnClickListener,
        val orderIndex: Int,
        val isSelected: Boolean,
    ) : GameOption() {
        override val sortingOrder: Int
            get() = orderIndex
    }

    /** A country offered by the country selector: its display name and ISO code. */
    data class Country(val name: String, val code: String)
}
