package com.belmefen.shared.family

/**
 * Path-derived family test.
 *
 * A person is in your family if you are connected through the family
 * edges in the tree (PARENT, SIBLING, SPOUSE, …). [FRIEND_OF] is
 * a social tie and does NOT count as family.
 */
class FamilyCircle(private val relationships: List<FamilyRelationship>) {

    private companion object {
        /** Edge type for a friendship — a social tie, deliberately not family. */
        @Deprecated("FRIEND_OF is a social tie, not a family edge")
        const val FRIEND_OF = "FRIEND_OF"

        /** Near-kin: traversing one of these pulls that person's wider circle in. */
        val CLOSE_TYPES = setOf(
            "PARENT", "STEP_PARENT", "SIBLING", "HALF_SIBLING",
            "SPOUSE", "PARTNER"
        )

        /** Couple edges — a committed partnership, whatever its current status. */
        val COUPLE_TYPES = setOf("SPOUSE", "PARTNER")
    }

    /** Everyone connected to [meId] through family edges, including [meId]. */
    fun familyIds(meId: String): Set<String> = familyIdsFor(meId) + meId

    /**
     * [familyIds] plus the "wider circle": the family of each direct relative.
     */
    fun extendedFamilyIds(meId: String): Set<String> {
        val result = familyIdsFor(meId).toMutableSet()
        for (other in outgoing(meId) { it != FRIEND_OF }) {
            result += familyIdsFor(other)
        }
        // Added last so meId is present even with no edges.
        result += meId
        return result
    }

    /**
     * Friends = the people on the other side of a [FRIEND_OF] edge that
     * touches your family, plus [meId] itself.
     */
    fun friendIds(meId: String): Set<String> {
        // This family set includes meId, so meId's own friends count, and friend edges are matched
        // in both directions.
        val family = familyIds(meId)
        return relationships
            .filter { it.type == FRIEND_OF }
            .flatMap { r ->
                listOfNotNull(
                    if (family.contains(r.fromPersonId)) r.toPersonId else null,
                    if (family.contains(r.toPersonId)) r.fromPersonId else null
                )
            }
            .toSet() + meId
    }

    /** The partners of [personId] — the other side of any spouse/partner edge. */
    fun partnerIds(personId: String): Set<String> =
        relationships
            .filter { it.type in COUPLE_TYPES }
            .mapNotNull {
                when (personId) {
                    // A self-edge maps to personId here and is dropped by the final subtraction.
                    it.fromPersonId -> it.toPersonId
                    it.toPersonId -> it.fromPersonId
                    else -> null
                }
            }
            .toSet() - personId

    /**
     * Traverses family edges from [personId]: every direct relative is in,
     * and so is whoever is connected to a near-kin relative — by blood or by
     * marriage. That second hop is what makes parents of a spouse, and
     * siblings of a parent, family.
     */
    private fun familyIdsFor(personId: String): Set<String> {
        // Only edges whose from side is this person count; an edge stored the other way round is
        // not seen.
        val family = outgoing(personId) { it != FRIEND_OF }.toMutableSet()
        // Only near-kin edges get a second hop, and only one: me -SPOUSE-> s, s -PARENT-> p puts p
        // in, but p's own relatives are not followed.
        for (relativeId in outgoing(personId) { it in CLOSE_TYPES }) {
            family += outgoing(relativeId) { it != FRIEND_OF }
        }
        // The second hop can lead back, e.g. me -SPOUSE-> s and s -SPOUSE-> me, so the start
        // person is removed here.
        family -= personId
        return family
    }

    /** The other persons on every edge leaving [personId] whose type passes [typeFilter]. */
    private fun outgoing(personId: String, typeFilter: (String) -> Boolean): Set<String> =
        relationships
            .filter { it.fromPersonId == personId && typeFilter(it.type) }
            .map { it.toPersonId }
            .toSet()
}
