/*
 * Builds one FamilyCircle from a fixed edge list and checks the id sets it returns for family,
 * extended family, friends and partners.
 */
package com.belmefen.shared.family

import org.junit.Assert.assertEquals
import org.junit.Test

class FamilyCircleTest {
    // me -PARENT-> mum, me -SIBLING-> sis, me -SPOUSE-> wife, wife -PARENT-> inLaw, inLaw -SIBLING-> inLawSis,
    // mum -COUSIN-> cousin, sis -FRIEND_OF-> pal, aunt -SIBLING-> me (stored the other way round).
    private val circle = FamilyCircle(
        listOf(
            edge("me", "mum", "PARENT"), edge("me", "sis", "SIBLING"), edge("me", "wife", "SPOUSE"),
            edge("wife", "inLaw", "PARENT"), edge("inLaw", "inLawSis", "SIBLING"), edge("mum", "cousin", "COUSIN"),
            edge("sis", "pal", "FRIEND_OF"), edge("aunt", "me", "SIBLING"), edge("wife", "me", "SPOUSE"),
            edge("mum", "mumsFriend", "FRIEND_OF"),
        )
    )

    /**
     * The edge id is "from-to", which is unique in this list.
     */
    private fun edge(from: String, to: String, type: String) = FamilyRelationship("$from-$to", from, to, type)

    @Test
    fun familyFollowsOutgoingEdgesOneNearKinHopDeep() {
        // Family follows up to two outgoing non-friend hops, for example me to wife to inLaw and
        // me to mum to cousin. inLawSis at three hops, FRIEND_OF targets and the incoming aunt
        // edge are left out, and the person is included.
        assertEquals(setOf("me", "mum", "sis", "wife", "inLaw", "cousin"), circle.familyIds("me"))
        // From aunt, the hops reach me and then me's direct kin, but not wife's or mum's next
        // relative.
        assertEquals(setOf("aunt", "me", "mum", "sis", "wife"), circle.familyIds("aunt"))
    }

    @Test
    fun extendedFamilyAddsEachRelativesFamily() {
        // inLawSis joins through inLaw's own family.
        assertEquals(setOf("me", "mum", "sis", "wife", "inLaw", "cousin", "inLawSis"), circle.extendedFamilyIds("me"))
        // An unknown id gives a set holding only itself.
        assertEquals(setOf("nobody"), circle.extendedFamilyIds("nobody"))
    }

    @Test
    fun friendsAreFriendEdgesTouchingTheFamilyEitherWay() {
        // FRIEND_OF edges from any family member count, such as sis to pal and mum to mumsFriend,
        // and the person is included.
        assertEquals(setOf("me", "pal", "mumsFriend"), circle.friendIds("me"))
        // pal has no outgoing edges, so sis is found by following the friend edge backwards.
        assertEquals(setOf("pal", "sis"), circle.friendIds("pal"))
    }

    @Test
    fun partnersAreOnEitherSideOfACoupleEdge() {
        // A SPOUSE edge counts in either direction. mum has none, which gives an empty set that
        // does not include mum.
        assertEquals(setOf("wife"), circle.partnerIds("me"))
        assertEquals(setOf("me"), circle.partnerIds("wife"))
        assertEquals(emptySet<String>(), circle.partnerIds("mum"))
    }
}
