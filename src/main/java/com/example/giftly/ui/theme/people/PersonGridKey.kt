package com.example.giftly.ui.theme.people

public class PersonGridKey(
  public val key: Function1<Any?, Any?>,
  public val items: List<Any?>,
) : Function1<Int, Any?> {
  /**
   * Turns an item-based key into an index-based one; index must lie within items.
   */
  override fun invoke(index: Int): Any? = key.invoke(items[index])
}
