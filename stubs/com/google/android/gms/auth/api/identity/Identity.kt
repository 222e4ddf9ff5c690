// Stand-in for Google Identity authorization (the members this app calls), written from the app's calls.
// Behaviour: no consent screen and no Google server. When the setting
// System.getProperty("jobtracker.google.token") holds a token, authorization grants the requested
// scopes and hands back that token. When the setting is absent or blank, the result has a
// resolution (a PendingIntent of an empty Intent, which opens nothing useful) and no token: the
// "consent needed" case. getAuthorizationResultFromIntent answers from the same setting.
package com.google.android.gms.auth.api.identity

import android.accounts.Account
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** Entry point to the authorization API. */
object Identity {

    /** The scopes of the latest [AuthorizationClient.authorize] call, process-wide. */
    @Volatile
    internal var lastScopes: List<String> = emptyList()

    /** A client bound to [context]. */
    @JvmStatic
    fun getAuthorizationClient(context: Context): AuthorizationClient = AuthorizationClient(context)
}

/** Requests OAuth access for an account. */
class AuthorizationClient internal constructor(private val context: Context) {

    /** Grants [request]'s scopes when the token setting is present; otherwise a result needing consent. */
    fun authorize(request: AuthorizationRequest): Task<AuthorizationResult> {
        Identity.lastScopes = request.requestedScopes.map { it.scopeUri }
        return Tasks.forResult(resultFromSetting())
    }

    /** The outcome of the consent screen: here the same kind of result as [authorize], for the last requested scopes. */
    fun getAuthorizationResultFromIntent(intent: Intent?): AuthorizationResult = resultFromSetting()

    private fun resultFromSetting(): AuthorizationResult {
        val token = System.getProperty("jobtracker.google.token")
        if (!token.isNullOrBlank()) return AuthorizationResult(token, Identity.lastScopes, null)
        val consent = PendingIntent.getActivity(context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        return AuthorizationResult(null, emptyList(), consent)
    }
}

/** What to authorize: scopes, optionally for one account. */
class AuthorizationRequest private constructor(
    internal val requestedScopes: List<Scope>,
    internal val account: Account?,
) {
    /** Collects the parts of an [AuthorizationRequest]. */
    class Builder internal constructor() {
        private var scopes: List<Scope> = emptyList()
        private var account: Account? = null

        /** The OAuth scopes to request; must not be empty. */
        fun setRequestedScopes(requestedScopes: List<Scope>): Builder = apply { scopes = requestedScopes.toList() }

        /** The account to authorize. */
        fun setAccount(account: Account): Builder = apply { this.account = account }

        /**
         * The request.
         *
         * @throws IllegalArgumentException when no scopes were set.
         */
        fun build(): AuthorizationRequest {
            require(scopes.isNotEmpty()) { "requestedScopes cannot be null or empty" }
            return AuthorizationRequest(scopes, account)
        }
    }

    companion object {
        /** A new, empty [Builder]. */
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}

/** The outcome of an authorization: a token, or a [pendingIntent] to ask for consent. */
class AuthorizationResult internal constructor(
    /** The OAuth access token, or null when consent is still needed. */
    val accessToken: String?,
    /** The scopes granted (their URIs). */
    val grantedScopes: List<String>,
    /** Launches the consent screen when [hasResolution]. */
    val pendingIntent: PendingIntent?,
) {
    /** Whether consent is still needed before a token can be had. */
    fun hasResolution(): Boolean = pendingIntent != null
}
