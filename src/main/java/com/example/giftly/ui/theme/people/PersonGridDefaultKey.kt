package com.example.giftly.ui.theme.people

/**
 * Key function that maps every item to null.
 */
public object PersonGridDefaultKey : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? = null
}
