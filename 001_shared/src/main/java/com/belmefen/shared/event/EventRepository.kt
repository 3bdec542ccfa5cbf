/*
 * Reads and writes SharedEvent documents in the Firestore events collection, keyed by each event's
 * id.
 */
package com.belmefen.shared.event

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.firestore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class EventRepository {
    private val events = Firebase.firestore.collection(EVENTS)

    /** Live list of event docs scoped to `scopes[scope] == scopeId`. */
    fun events(scope: String, scopeId: String): Flow<List<SharedEvent>> =
        events.where { "scopes.$scope" equalTo scopeId }
            .snapshots.map { it.documents.map { d -> d.data<SharedEvent>() } }

    /**
     * Uses event.id as the document key, so saving an event whose id is already stored replaces
     * that document instead of adding a second one.
     */
    suspend fun save(event: SharedEvent) = events.document(event.id).set(event)

    suspend fun delete(id: String) = events.document(id).delete()

    private companion object {
        const val EVENTS = "events"
        const val SCOPES = "scopes"
    }
}
