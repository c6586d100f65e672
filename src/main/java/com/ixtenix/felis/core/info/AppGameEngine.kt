/*
 * Enumerates engine kinds; @Keep stops shrinkers from removing or renaming these constants.
 */
package com.ixtenix.felis.core.info

import androidx.annotation.Keep

@Keep
enum class AppGameEngine {
    UNKNOWN,
    UNITY,
    STARLITE,
}
