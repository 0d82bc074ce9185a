/*
 * Key function that returns null for every item it gets.
 */
package com.example.giftly.ui.theme.gifts

internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
