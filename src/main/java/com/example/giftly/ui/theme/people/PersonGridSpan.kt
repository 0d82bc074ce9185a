/*
 * Adapts an item-based span lambda to the grid's index-based form. It looks up items[index] and
 * passes the span scope through unchanged, so an index outside items throws.
 */
package com.example.giftly.ui.theme.people

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class PersonGridSpan(
  val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
  val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
    span.invoke(scope, items[index])
}
