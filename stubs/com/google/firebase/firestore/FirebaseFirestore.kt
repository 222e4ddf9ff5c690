// Stand-in for Cloud Firestore (the members this app calls), written from the app's calls.
// Behaviour: a real document store held in memory, process-wide and thread-safe. Documents live
// at slash-separated paths with an even number of segments (users/{uid},
// users/{uid}/applications/{id}); collections have an odd number. A write batch merges or deletes
// documents and applies all its writes at once on commit. Tasks are the real play-services ones,
// already complete when returned. Test switch: FirebaseFirestore.getInstance().failCommits.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.TreeMap

/** The process-wide document store. */
class FirebaseFirestore private constructor() {

    /**
     * Test switch: while set, every [WriteBatch.commit] fails with this exception and changes
     * nothing. Null (the default) lets commits through.
     */
    @Volatile
    var failCommits: Exception? = null

    /** Document path → fields, kept in path order; guarded by itself. */
    private val documents = TreeMap<String, Map<String, Any?>>()

    /**
     * The document at [path].
     *
     * @throws IllegalArgumentException when [path] has an odd number of segments.
     */
    fun document(path: String): DocumentReference =
        DocumentReference(this, checkedPath(path, wantDocument = true))

    /**
     * The collection at [path].
     *
     * @throws IllegalArgumentException when [path] has an even number of segments.
     */
    fun collection(path: String): CollectionReference =
        CollectionReference(this, checkedPath(path, wantDocument = false))

    /** A new, empty batch of writes. */
    fun batch(): WriteBatch = WriteBatch(this)

    /** Snapshots of the documents directly inside the collection at [path], in id order. */
    internal fun documentsIn(path: String): List<DocumentSnapshot> = synchronized(documents) {
        documents.tailMap("$path/").entries
            .takeWhile { it.key.startsWith("$path/") }
            .filter { it.key.indexOf('/', path.length + 1) < 0 }
            .map { DocumentSnapshot(DocumentReference(this, it.key), it.value) }
    }

    /** Applies [writes] together: a null value deletes that path, a map is merged into it. */
    internal fun apply(writes: List<Pair<String, Map<String, Any?>?>>): Task<Void> {
        synchronized(documents) {
            failCommits?.let { return Tasks.forException(it) }
            for ((path, fields) in writes) {
                if (fields == null) documents.remove(path)
                else documents[path] = FirestoreValues.merge(documents[path], fields)
            }
        }
        return Tasks.forResult(null)
    }

    private fun checkedPath(path: String, wantDocument: Boolean): String {
        val segments = path.trim('/').split('/')
        require(segments.none { it.isEmpty() }) { "Invalid path ($path): segments must not be empty" }
        require((segments.size % 2 == 0) == wantDocument) {
            if (wantDocument) "Invalid document reference. Document references must have an even number of segments, but $path has ${segments.size}"
            else "Invalid collection reference. Collection references must have an odd number of segments, but $path has ${segments.size}"
        }
        return segments.joinToString("/")
    }

    companion object {
        private val instance = FirebaseFirestore()

        /** The process-wide store. */
        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

/** Points at one document, which may or may not exist. */
class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    /** Slash-separated path of the document, e.g. `users/abc`. */
    val path: String,
) {
    /** The last segment of [path]. */
    val id: String get() = path.substringAfterLast('/')

    /** The subcollection [name] under this document. */
    fun collection(name: String): CollectionReference = firestore.collection("$path/$name")

    override fun equals(other: Any?): Boolean = other is DocumentReference && other.path == path

    override fun hashCode(): Int = path.hashCode()

    override fun toString(): String = "DocumentReference($path)"
}

/** Points at a collection of documents. */
class CollectionReference internal constructor(
    private val firestore: FirebaseFirestore,
    /** Slash-separated path of the collection, e.g. `users/abc/applications`. */
    val path: String,
) {
    /** Reads the documents directly in this collection (not those of its subcollections). */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(QuerySnapshot(firestore.documentsIn(path)))
}

/** The result of reading a collection. */
class QuerySnapshot internal constructor(
    /** The documents read, in id order. */
    val documents: List<DocumentSnapshot>,
)

/** The fields of one document at the moment it was read. */
class DocumentSnapshot internal constructor(
    /** Where the document lives. */
    val reference: DocumentReference,
    /** All fields of the document. */
    val data: Map<String, Any?>?,
) {
    /** The document's id (last path segment). */
    val id: String get() = reference.id

    /**
     * The text in [field], or null when it is missing or null.
     *
     * @throws RuntimeException when the field holds something other than text.
     */
    fun getString(field: String): String? = when (val value = data?.get(field)) {
        null, is String -> value as String?
        else -> throw RuntimeException("Field '$field' is not a java.lang.String")
    }

    /**
     * The number in [field] as a Long, or null when it is missing or null.
     *
     * @throws RuntimeException when the field holds something other than a number.
     */
    fun getLong(field: String): Long? = when (val value = data?.get(field)) {
        null -> null
        is Number -> value.toLong()
        else -> throw RuntimeException("Field '$field' is not a java.lang.Number")
    }
}

/** Writes collected and then applied together by [commit]. */
class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {

    private val writes = mutableListOf<Pair<String, Map<String, Any?>?>>()
    private var committed = false

    /**
     * Merges [data] (a map, or an object read through its getters) into [documentRef]; fields
     * not in [data] are kept. The only option is [SetOptions.merge].
     *
     * @throws IllegalArgumentException when [data] holds an unsupported value.
     */
    @Synchronized
    fun set(documentRef: DocumentReference, data: Any, options: SetOptions): WriteBatch {
        checkOpen()
        writes += documentRef.path to FirestoreValues.toDocument(data)
        return this
    }

    /** Deletes [documentRef]; its subcollections are left alone. */
    @Synchronized
    fun delete(documentRef: DocumentReference): WriteBatch {
        checkOpen()
        writes += documentRef.path to null
        return this
    }

    /**
     * Applies every write at once; the Task fails (changing nothing) while
     * [FirebaseFirestore.failCommits] is set.
     */
    @Synchronized
    fun commit(): Task<Void> {
        checkOpen()
        committed = true
        return firestore.apply(writes.toList())
    }

    private fun checkOpen() =
        check(!committed) { "A write batch can no longer be used after commit() has been called." }
}

/** Options for [WriteBatch.set]. */
class SetOptions private constructor() {

    companion object {
        private val MERGE = SetOptions()

        /** Keep the document's fields that the new data does not mention. */
        @JvmStatic
        fun merge(): SetOptions = MERGE
    }
}
