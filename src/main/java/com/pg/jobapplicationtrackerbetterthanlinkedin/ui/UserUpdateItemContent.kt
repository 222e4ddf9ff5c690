package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserUpdateEntity
// Row content for the lazy list of user updates, looked up by item index.
fun userUpdateItemContent(items: List<UserUpdateEntity>): @Composable LazyItemScope.(Int) -> Unit =
    { index ->
        val update = items[index]
        UserUpdateRow(update)
    }
