/*
 * Reads a family directory stored in Firestore under one fixed app document. A user's family ids
 * and a single family's info are fetched once through suspend calls. A family's persons and
 * relationships are streamed as flows that emit a freshly decoded list on each snapshot. Server
 * timestamps are always read with NONE behavior.
 */
package com.belmefen.shared.family

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import dev.gitlive.firebase.firestore.firestore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Repositório do diretório de famílias (Apps/WhoThatAgain/families). */
class FamilyDirectory {

    /**
     * Every collection below hangs off this one document.
     */
    private val root = Firebase.firestore.collection("Apps").document("WhoThatAgain")

    suspend fun familyIds(uid: String): List<String> {
        val snap = root.collection("userFamilies").document(uid).get()
        if (!snap.exists) return emptyList()
        // A missing user document or a null field both yield an empty list.
        return snap.get<List<String>?>("familyIds", ServerTimestampBehavior.NONE) ?: emptyList()
    }

    suspend fun family(id: String): FamilyInfo? {
        val snap = root.collection("families").document(id).get()
        // The id comes from the requested id and overrides any stored value; a missing family
        // gives null.
        return if (snap.exists) snap.data<FamilyInfo>(ServerTimestampBehavior.NONE).copy(id = id) else null
    }

    fun persons(familyId: String): Flow<List<FamilyPerson>> =
        root.collection("families").document(familyId)
            .collection("persons")
            .snapshots
            .map { snap -> snap.documents.map { it.data<FamilyPerson>(ServerTimestampBehavior.NONE) } }

    fun relationships(familyId: String): Flow<List<FamilyRelationship>> =
        root.collection("families").document(familyId)
            .collection("relationships")
            .snapshots
            .map { snap -> snap.documents.map { it.data<FamilyRelationship>(ServerTimestampBehavior.NONE) } }
}
