/*
 * Orders items by GameOption sortingOrder, casting each one, so items that are not GameOptions
 * throw ClassCastException.
 */
package com.ixtenix.talkingfriends.gui.options

import kotlin.comparisons.compareValues

class GameOptionsSortingComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as GameOption).sortingOrder, (o2 as GameOption).sortingOrder)
    }
}
