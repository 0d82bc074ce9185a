/*
 * Key lambda that returns null for any item it is given.
 */
package com.example.giftly.ui.theme.people

object PersonGridDefaultKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
