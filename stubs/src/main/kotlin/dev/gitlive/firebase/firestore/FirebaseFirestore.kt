// Stand-in for Cloud Firestore (dev.gitlive firebase-firestore): documents kept in memory as JSON by
// their slash-separated path, encoded and decoded with kotlinx.serialization, with equality queries and
// live snapshot flows that emit again whenever a change alters their result.
package dev.gitlive.firebase.firestore

import dev.gitlive.firebase.Firebase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializer

val Firebase.firestore: FirebaseFirestore get() = FirebaseFirestore.instance

@PublishedApi
internal val json = Json { encodeDefaults = true; ignoreUnknownKeys = true }

/** There are no pending server timestamps here, so every behaviour reads the stored value. */
enum class ServerTimestampBehavior { NONE }

class FirebaseFirestore private constructor() {
    /** Every document of the database, by path. */
    internal val documents = MutableStateFlow<Map<String, JsonObject>>(emptyMap())

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    internal companion object {
        val instance = FirebaseFirestore()
    }
}

class Filter internal constructor(internal val fieldPath: String, internal val value: JsonElement)

class FilterBuilder internal constructor() {
    infix fun String.equalTo(value: Any?) = Filter(this, toJson(value))

    private fun toJson(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is Boolean -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val filters: List<Filter>,
) {
    fun where(builder: FilterBuilder.() -> Filter) = Query(firestore, path, filters + FilterBuilder().builder())

    /** The matching documents of the collection, ordered by id, now and after every change to them. */
    val snapshots: Flow<QuerySnapshot>
        get() = firestore.documents.map { all ->
            QuerySnapshot(
                all.filterKeys { it.substringBeforeLast('/') == path }
                    .toSortedMap().values
                    .filter { doc -> filters.all { doc.at(it.fieldPath) == it.value } }
                    .map { DocumentSnapshot(it) }
            )
        }.distinctUntilChanged()
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) :
    Query(firestore, path, emptyList()) {
    fun document(documentPath: String) = DocumentReference(firestore, "$path/$documentPath")
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {
    suspend fun get() = DocumentSnapshot(firestore.documents.value[path])

    /** Replaces the document with [data]; with [merge], the fields that [data] does not name are kept. */
    suspend inline fun <reified T> set(data: T, merge: Boolean = false) =
        write(json.encodeToJsonElement(serializer<T>(), data).jsonObject, merge)

    @PublishedApi
    internal fun write(data: JsonObject, merge: Boolean) = firestore.documents.update { all ->
        all + (path to if (merge) JsonObject(all[path].orEmpty() + data) else data)
    }

    suspend fun delete() = firestore.documents.update { it - path }

    fun collection(collectionPath: String) = CollectionReference(firestore, "$path/$collectionPath")
}

data class DocumentSnapshot internal constructor(@PublishedApi internal val fields: JsonObject?) {
    val exists: Boolean get() = fields != null

    /** The value at a dotted [field] path; a missing field decodes as null. */
    inline fun <reified T> get(field: String, behavior: ServerTimestampBehavior = ServerTimestampBehavior.NONE): T =
        json.decodeFromJsonElement(serializer<T>(), fields?.at(field) ?: JsonNull)

    inline fun <reified T> data(behavior: ServerTimestampBehavior = ServerTimestampBehavior.NONE): T =
        json.decodeFromJsonElement(serializer<T>(), fields ?: JsonNull)
}

data class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

@PublishedApi
internal fun JsonObject.at(fieldPath: String): JsonElement? =
    fieldPath.split('.').fold(this as JsonElement?) { element, key -> (element as? JsonObject)?.get(key) }
