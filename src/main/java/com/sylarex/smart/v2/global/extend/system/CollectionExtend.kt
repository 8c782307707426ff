/*
 * Small helpers on lists and numbers: moving one list element to a new index, and writing a count
 * of seconds as a short duration such as 3605 -> "1h5s".
 */
package com.sylarex.smart.v2.global.extend.system

/** Moves the element at from to index to, shifting the ones between (a drag in a list). */
fun <T> MutableList<T>.move(from: Int, to: Int) {
    if (from == to) return
    // Removing first shifts later elements left, so to counts positions in the shortened list:
    // move(0, 2) on [a, b, c] gives [b, c, a].
    add(to, removeAt(from))
}

/** A duration in seconds as hours, minutes and seconds, leaving out zero parts: 90 -> "1m30s". */
fun Int.glDuration(): String {
    val h = this / 3600
    val m = this % 3600 / 60
    val s = this % 60
    val sb = StringBuilder()
    if (h > 0) sb.append(h).append('h')
    if (m > 0) sb.append(m).append('m')
    // An input of zero still gives "0s", because an empty builder forces the seconds part.
    if (s > 0 || sb.isEmpty()) sb.append(s).append('s')
    return sb.toString()
}
