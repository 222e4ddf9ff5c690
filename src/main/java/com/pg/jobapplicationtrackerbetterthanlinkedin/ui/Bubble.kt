package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.Turn

/** One transcript turn: the interviewer's, named [name], on the left; the user's on the right. */
@Composable
internal fun Bubble(turn: Turn, name: String) {
    val mine = !turn.fromCoach
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalAlignment = if (mine) Alignment.End else Alignment.Start,
    ) {
        Text(if (mine) "You" else name, color = Palette.Muted, style = MaterialTheme.typography.labelSmall)
        Text(
            turn.text,
            Modifier.widthIn(max = 300.dp).background(if (mine) Palette.BlueTint else Palette.GreenTint, RoundedCornerShape(12.dp)).padding(10.dp),
            color = Palette.Ink,
        )
    }
}
