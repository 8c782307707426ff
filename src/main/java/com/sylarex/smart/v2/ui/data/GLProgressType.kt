/*
 * Lists the four display states a progress button switches between.
 */
package com.sylarex.smart.v2.ui.data

/** State of a button that runs a request: idle, running, or showing its result. */
enum class GLProgressType {
    Normal, InProgress, Succeed, Failed
}
