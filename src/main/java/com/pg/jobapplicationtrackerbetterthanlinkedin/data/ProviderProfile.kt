package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailProvider
/** Account identity reported by an email provider. */
data class ProviderProfile(
    val provider: EmailProvider,
    val providerAccountId: String,
    val emailAddress: String,
    val displayName: String,
)
