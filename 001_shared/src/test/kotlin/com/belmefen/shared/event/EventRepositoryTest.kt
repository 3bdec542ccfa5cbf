/*
 * Checks that events(scope, id) lists the saved events whose scopes map that scope to that id,
 * that saving the same id replaces the event, and that delete removes it.
 */
package com.belmefen.shared.event

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class EventRepositoryTest {
    @Test
    fun eventsBySaveReplaceAndDelete() = runBlocking {
        val repository = EventRepository()
        val picnic = SharedEvent("picnic", mapOf(EventScopes.WHO to "fam1"))
        val party = SharedEvent("party", mapOf(EventScopes.WHO to "fam1", EventScopes.FIX to "x"))
        listOf(picnic, party, SharedEvent("fair", mapOf(EventScopes.WHO to "fam2"))).forEach { repository.save(it) }
        // The fam1 flow is reused, and each first() reads its current list after the changes made
        // in between.
        val fam1 = repository.events(EventScopes.WHO, "fam1")
        assertEquals(setOf(picnic, party), fam1.first().toSet())

        val moved = picnic.copy(scopes = mapOf(EventScopes.WHO to "fam1", EventScopes.FIX to "y"))
        // The same id "picnic" replaces the old event, so fam1 still holds two events.
        repository.save(moved)
        assertEquals(setOf(moved, party), fam1.first().toSet())

        repository.delete("party")
        assertEquals(listOf(moved), fam1.first())
        // After the replacement, the moved event is found under its new FIX value y.
        assertEquals(listOf(moved), repository.events(EventScopes.FIX, "y").first())
    }
}
