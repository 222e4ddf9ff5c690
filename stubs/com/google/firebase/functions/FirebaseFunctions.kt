// Stand-in for Cloud Functions callables (the members this app calls), written from the app's calls.
// Behaviour: no server is reached. Two callables answer locally with plain stand-in replies
// (see StandInReplies): "claudeMessages" returns a Messages-shaped response (schema-shaped JSON
// when the request asks for a json_schema output, else one fixed sentence), and "voice" speaks a
// short silent WAV or transcribes to "". Bad input fails with INVALID_ARGUMENT, any other callable
// name with NOT_FOUND. Tasks are the real play-services ones, already complete when returned.
package com.google.firebase.functions

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.concurrent.TimeUnit

/** Callable functions of one region. */
class FirebaseFunctions private constructor() {

    /** A handle on the callable function [name]. */
    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        private val instance = FirebaseFunctions()

        /** Functions in [regionOrDomain]; every region answers the same here. */
        @JvmStatic
        fun getInstance(regionOrDomain: String): FirebaseFunctions = instance
    }
}

/** One callable function. */
class HttpsCallableReference internal constructor(private val name: String) {

    /** Accepted for the app's sake; answers are immediate, so nothing ever times out. */
    fun setTimeout(timeout: Long, units: TimeUnit) {}

    /** Calls the function with [data]; the Task carries its answer or a [FirebaseFunctionsException]. */
    fun call(data: Any?): Task<HttpsCallableResult> = try {
        Tasks.forResult(HttpsCallableResult(answer(data)))
    } catch (e: FirebaseFunctionsException) {
        Tasks.forException(e)
    }

    private fun answer(data: Any?): Map<String, Any?> {
        val args = data as? Map<*, *>
            ?: throw FirebaseFunctionsException("Expected an object", FirebaseFunctionsException.Code.INVALID_ARGUMENT)
        return when (name) {
            "claudeMessages" -> {
                val body = args["body"] as? String
                    ?: throw FirebaseFunctionsException("Missing body", FirebaseFunctionsException.Code.INVALID_ARGUMENT)
                val response = runCatching { StandInReplies.messagesResponse(body) }.getOrElse {
                    throw FirebaseFunctionsException("Invalid request: ${it.message}", FirebaseFunctionsException.Code.INVALID_ARGUMENT)
                }
                mapOf("response" to response)
            }
            "voice" -> when (args["action"]) {
                "speak" -> mapOf("audio" to Base64.encodeToString(StandInReplies.silentWav(), Base64.DEFAULT))
                "transcribe" -> mapOf("text" to "")
                else -> throw FirebaseFunctionsException("Unknown action", FirebaseFunctionsException.Code.INVALID_ARGUMENT)
            }
            else -> throw FirebaseFunctionsException("NOT_FOUND", FirebaseFunctionsException.Code.NOT_FOUND)
        }
    }
}

/** What a callable answered. */
class HttpsCallableResult internal constructor(
    /** The answer: here always a map of String to value. */
    val data: Any?,
)

/** A callable failed; [code] says how. */
class FirebaseFunctionsException internal constructor(
    message: String,
    /** The kind of failure. */
    val code: Code,
) : FirebaseException(message) {

    /** Failure kinds, as callables report them. */
    enum class Code {
        OK,
        CANCELLED,
        UNKNOWN,
        INVALID_ARGUMENT,
        DEADLINE_EXCEEDED,
        NOT_FOUND,
        ALREADY_EXISTS,
        PERMISSION_DENIED,
        RESOURCE_EXHAUSTED,
        FAILED_PRECONDITION,
        ABORTED,
        OUT_OF_RANGE,
        UNIMPLEMENTED,
        INTERNAL,
        UNAVAILABLE,
        DATA_LOSS,
        UNAUTHENTICATED,
    }
}
