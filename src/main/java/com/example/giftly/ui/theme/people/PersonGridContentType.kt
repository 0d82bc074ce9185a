/*
 * Adapts an item-based contentType lambda to index lookups into items.
 */
package com.example.giftly.ui.theme.people

class PersonGridContentType(
  val contentType: (Any?) -> Any?,
  val items: List<Any?>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
