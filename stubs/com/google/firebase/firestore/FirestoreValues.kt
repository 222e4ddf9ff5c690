// Part of the in-memory Cloud Firestore stand-in: turns the data handed to WriteBatch.set into
// stored field values, and merges them into an existing document. Plain JVM code, no Android.
// Values become: null, String, Boolean, Long (from Byte/Short/Int/Long), Double (from
// Float/Double), an enum's name(), lists (from collections and arrays) and String-keyed maps,
// recursively. Any other object is read through its public getters (getX()/isX() → field "x"),
// the way Firestore maps plain objects.
package com.google.firebase.firestore

import java.lang.reflect.Modifier

/** Conversion and merge rules of the in-memory store. */
internal object FirestoreValues {

    /**
     * Turns [data] (a map or a plain object) into a document's fields.
     *
     * @throws IllegalArgumentException when [data] is not a map or object, or holds an unsupported value.
     */
    fun toDocument(data: Any): Map<String, Any?> {
        @Suppress("UNCHECKED_CAST")
        return convert(data, 0) as? Map<String, Any?>
            ?: throw IllegalArgumentException("Invalid data: a document must be a map or an object, not ${data.javaClass.name}")
    }

    /** Converts one value; [depth] guards against self-referencing objects. */
    private fun convert(value: Any?, depth: Int): Any? {
        require(depth < MAX_DEPTH) { "Invalid data: nested deeper than $MAX_DEPTH levels" }
        return when (value) {
            null, is String, is Boolean -> value
            is Byte, is Short, is Int, is Long -> (value as Number).toLong()
            is Float, is Double -> (value as Number).toDouble()
            is Enum<*> -> value.name
            is Map<*, *> -> LinkedHashMap<String, Any?>().apply {
                for ((k, v) in value) {
                    require(k is String) { "Invalid data: map keys must be strings, found $k" }
                    put(k, convert(v, depth + 1))
                }
            }
            is Collection<*> -> value.map { convert(it, depth + 1) }
            is Array<*> -> value.map { convert(it, depth + 1) }
            is Number, is Char, is CharArray, is ByteArray, is IntArray, is LongArray ->
                throw IllegalArgumentException("Invalid data: unsupported type ${value.javaClass.name}")
            else -> objectToMap(value, depth)
        }
    }

    /** Reads a plain object through its public no-argument getters. */
    private fun objectToMap(value: Any, depth: Int): Map<String, Any?> {
        val fields = sortedMapOf<String, Any?>()
        for (method in value.javaClass.methods) {
            if (Modifier.isStatic(method.modifiers) || method.parameterCount != 0) continue
            if (method.declaringClass == Any::class.java) continue
            val type = method.returnType
            val name = method.name
            val field = when {
                name.startsWith("get") && name.length > 3 && type != Void.TYPE -> name.substring(3)
                name.startsWith("is") && name.length > 2 &&
                    (type == java.lang.Boolean.TYPE || type == java.lang.Boolean::class.java) -> name.substring(2)
                else -> continue
            }
            // Public getters of a non-public class need this to be callable by reflection.
            runCatching { method.isAccessible = true }
            fields[field.replaceFirstChar { it.lowercaseChar() }] = convert(method.invoke(value), depth + 1)
        }
        return LinkedHashMap(fields)
    }

    /**
     * [update] laid over [existing]: fields of [existing] missing from [update] are kept, and
     * nested maps present in both are merged the same way.
     */
    fun merge(existing: Map<String, Any?>?, update: Map<String, Any?>): Map<String, Any?> {
        val out = LinkedHashMap(existing.orEmpty())
        for ((key, value) in update) {
            val before = out[key]
            @Suppress("UNCHECKED_CAST")
            out[key] = if (value is Map<*, *> && before is Map<*, *>) {
                merge(before as Map<String, Any?>, value as Map<String, Any?>)
            } else {
                value
            }
        }
        return out
    }

    private const val MAX_DEPTH = 500
}
