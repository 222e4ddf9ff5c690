package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import androidx.compose.runtime.MutableState
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.CoachAi
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.ResumeStore
import java.io.IOException

/** Reads the picked PDF, has the coach turn it into resume text, and caches it. Throws [IOException] if unreadable or too large. */
internal suspend fun importResumePdf(
    context: Context,
    uri: Uri,
    ai: CoachAi,
    resumeText: MutableState<String>,
    resumeName: MutableState<String>,
) {
    val resolver = context.contentResolver
    // Falls back to "Resume.pdf" when the query returns no cursor or no row.
    val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
        ?: "Resume.pdf"
    val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }
        ?: throw IOException("The file couldn't be opened.")
    // The limit is 6,291,456 bytes. The whole file is already in memory when this is checked.
    if (bytes.size > 6 * 1024 * 1024) {
        throw IOException("It's larger than 6 MB. Try a smaller export, or paste the text.")
    }
    // NO_WRAP keeps the encoding on one line with no line breaks.
    val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
    // The extracted text becomes our cached resume.
    val tailored = ai.resumeFromPdf(base64)
    // The UI state changes only after conversion and saving succeed.
    ResumeStore.save(context, name, tailored)
    resumeText.value = tailored
    resumeName.value = name
}
