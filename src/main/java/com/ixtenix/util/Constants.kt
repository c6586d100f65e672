/*
 * Shared numeric values; MAX_WAV_FILE_SIZE works out to 16 * 1024 = 16384.
 */
package com.ixtenix.util

object Constants {
    const val HUNDRED = 100
    const val HUNDRED_PERCENT = 100.0
    const val THOUSAND = 1000
    const val FIVE = 5
    const val ZERO = 0
    const val ONE_HALF = 0.5f
    const val ONE_DECISECOND = 100L
    const val MAX_WAV_FILE_SIZE = 16 * 1024
    const val RESPONSE_CODE_RANGE_NOT_SATISFIABLE = 416
}
