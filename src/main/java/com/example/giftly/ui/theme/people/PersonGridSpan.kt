package com.example.giftly.ui.theme.people

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

public class PersonGridSpan(
  public val span: Function2<LazyGridItemSpanScope, Any?, GridItemSpan>,
  public val items: List<Any?>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
  /**
   * Looks up the item at index and asks the item-based span for it; an index outside items throws.
   */
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
    span.invoke(scope, items[index])
}
