// Stand-in for the Firebase client SDK (dev.gitlive firebase-kotlin-sdk), which only talks to Firebase's
// servers. Its services live in memory: see auth/FirebaseAuth.kt and firestore/FirebaseFirestore.kt.
package dev.gitlive.firebase

/** The entry point that the services hang off as extension properties (`Firebase.auth`, `Firebase.firestore`). */
object Firebase
