/*
 * Animates a lazy list back to its first item.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollToTop(
    listState: LazyListState
) = listState.animateScrollToItem(0)
