package com.example.giftly.ui.theme.people

public class PersonGridContentType(
  public val contentType: Function1<Any?, Any?>,
  public val items: List<Any?>,
) : Function1<Int, Any?> {
  /**
   * Turns an item-based content type into an index-based one; index must lie within items.
   */
  override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
