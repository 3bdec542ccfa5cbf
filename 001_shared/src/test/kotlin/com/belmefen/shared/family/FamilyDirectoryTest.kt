/*
 * Runs FamilyDirectory against Firestore under the app's root document. userFamilies maps a user
 * to family ids, families/{id} holds the family name, and the persons and relationships
 * subcollections are read as live flows. Each test writes the documents first and then reads them
 * through the directory.
 */
package com.belmefen.shared.family

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.firestore
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FamilyDirectoryTest {
    private val directory = FamilyDirectory()
    /**
     * The directory reads from this same root path.
     */
    private val root = Firebase.firestore.collection("Apps").document("WhoThatAgain")
    private val family = root.collection("families").document("f1")

    @Test
    fun familiesOfAUser() = runBlocking {
        root.collection("userFamilies").document("u1").set(mapOf("familyIds" to listOf("f1", "f2")))
        family.set(mapOf("name" to "The Lovelaces"))
        assertEquals(listOf("f1", "f2"), directory.familyIds("u1"))
        assertEquals(FamilyInfo("f1", "The Lovelaces"), directory.family("f1"))
        // A user with no document gives an empty list, and a missing family gives null rather than
        // an error.
        assertEquals(emptyList<String>(), directory.familyIds("nobody"))
        assertNull(directory.family("missing"))
    }

    @Test
    fun personsAndRelationshipsAreLive() = runBlocking {
        val ada = FamilyPerson(id = "p1", firstName = "Ada")
        family.collection("persons").document("p1").set(ada)
        // Collects the first two emissions in the background; yield lets the collector subscribe
        // and receive the snapshot that holds only Ada before the second write.
        val persons = async { directory.persons("f1").take(2).toList() }
        yield()
        // An empty petType marks a pet, and the stored copy must come back equal, empty string
        // included.
        val byron = FamilyPerson(id = "p2", firstName = "Byron", petType = "")
        family.collection("persons").document("p2").set(byron)
        assertEquals(listOf(listOf(ada), listOf(ada, byron)), persons.await())

        val parent = FamilyRelationship("r1", "p1", "p2", "PARENT")
        val relationships = async { directory.relationships("f1").take(2).toList() }
        yield()
        family.collection("relationships").document("r1").set(parent)
        // The collection starts empty, so the first snapshot is an empty list and the second holds
        // the parent edge.
        assertEquals(listOf(emptyList(), listOf(parent)), relationships.await())
    }
}
