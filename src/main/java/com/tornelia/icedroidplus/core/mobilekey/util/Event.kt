package com.tornelia.icedroidplus.core.mobilekey.util

/**
 * A value handed to observers once: getContentIfNotHandled returns it the first time only.
 */
class Event<out T>(private val content: T) {
    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? = if (hasBeenHandled) null else content.also { hasBeenHandled = true }

    fun peekContent(): T = content
}
