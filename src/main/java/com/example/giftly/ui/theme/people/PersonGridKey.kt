/*
 * Turns an item-based key lambda into an index-based lookup over items.
 */
package com.example.giftly.ui.theme.people

class PersonGridKey(
  val key: (Any?) -> Any?,
  val items: List<Any?>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = key.invoke(items[index])
}
