/*
 * Kotlin's % keeps the sign, so -4 counts as even and -3 gives -1, which counts as odd.
 */
package com.ixtenix.util.extensions

fun Int.isEvenNumber() = this % 2 == 0
