// Part of the Cloud Functions stand-in: the answers of the "claudeMessages" and "voice" callables.
// No model is involved and nothing is written per prompt. A Messages request asking for a
// json_schema output gets one JSON value built from the schema alone (required properties, one
// array item, first enum value, strings naming their field, numbers 1, booleans true); any other
// request gets the same fixed sentence. Plain JVM code apart from org.json.
package com.google.firebase.functions

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/** Builds the stand-in callables' answers. */
internal object StandInReplies {

    /** The reply to every request that does not ask for structured output. */
    const val PLAIN_REPLY = "This is a stand-in reply; no AI model answered this request."

    /**
     * A Messages response (as JSON text) to the Messages request [body].
     *
     * @throws org.json.JSONException when [body] is not a JSON object.
     */
    fun messagesResponse(body: String): String {
        val request = JSONObject(body)
        val format = request.optJSONObject("output_config")?.optJSONObject("format")
        val text = if (format?.optString("type") == "json_schema") {
            sample(format.optJSONObject("schema"), "value").toString()
        } else {
            PLAIN_REPLY
        }
        return JSONObject()
            .put("id", "msg_standin_" + UUID.randomUUID().toString().replace("-", "").take(24))
            .put("type", "message")
            .put("role", "assistant")
            .put("model", request.optString("model", "stand-in"))
            .put("content", JSONArray().put(JSONObject().put("type", "text").put("text", text)))
            .put("stop_reason", "end_turn")
            .put("stop_sequence", JSONObject.NULL)
            .put("usage", JSONObject()
                .put("input_tokens", body.length / 4 + 1)
                .put("output_tokens", text.length / 4 + 1))
            .toString()
    }

    /**
     * One value that fits [schema]; [name] is the property (or array) it belongs to and is the
     * text of any string.
     */
    fun sample(schema: JSONObject?, name: String): Any {
        if (schema == null) return name
        schema.optJSONArray("enum")?.takeIf { it.length() > 0 }?.let { return it.get(0) }
        if (schema.has("const")) return schema.get("const")
        for (key in listOf("anyOf", "oneOf")) {
            schema.optJSONArray(key)?.optJSONObject(0)?.let { return sample(it, name) }
        }
        val type = when (val t = schema.opt("type")) {
            is JSONArray -> (0 until t.length()).map { t.optString(it) }.firstOrNull { it != "null" } ?: "null"
            is String -> t
            else -> when {
                schema.has("properties") -> "object"
                schema.has("items") -> "array"
                else -> "string"
            }
        }
        return when (type) {
            "object" -> {
                val properties = schema.optJSONObject("properties") ?: JSONObject()
                val names = schema.optJSONArray("required")
                    ?.let { r -> (0 until r.length()).map { r.getString(it) } }
                    ?: properties.keys().asSequence().toList()
                JSONObject().apply { names.forEach { put(it, sample(properties.optJSONObject(it), it)) } }
            }
            "array" -> JSONArray().put(sample(schema.optJSONObject("items"), name))
            "integer", "number" -> 1
            "boolean" -> true
            "null" -> JSONObject.NULL
            else -> name
        }
    }

    /** A 0.2 s silent WAV file: 16 kHz, mono, 16-bit PCM, with a 44-byte RIFF header. */
    fun silentWav(): ByteArray {
        val sampleRate = 16_000
        val dataSize = sampleRate / 5 * 2
        return ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + dataSize); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
            putInt(sampleRate); putInt(sampleRate * 2); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(dataSize)
        }.array()
    }
}
