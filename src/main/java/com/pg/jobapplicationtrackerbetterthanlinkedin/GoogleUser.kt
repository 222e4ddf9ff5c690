package com.pg.jobapplicationtrackerbetterthanlinkedin

/** What the Google sign-in yields. */
data class GoogleUser(
    val name: String,
    val email: String,
    val userId: String = "",
    val emailAccountId: String = "",
)
