package com.pg.jobapplicationtrackerbetterthanlinkedin

/** Which step of the in-app authorization is being presented. */
internal enum class AuthorizationStep { SignIn, Gmail }
