package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.EmailProvider

/** Account identity reported by an email provider. */
data class ProviderProfile(
    val provider: EmailProvider,
    val providerAccountId: String,
    val emailAddress: String,
    val displayName: String,
)
