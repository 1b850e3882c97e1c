// Stand-in for Cloud Firestore (not served by the registry): collections live in this process's
// memory; add() stores the document under a new random id and completes at once.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseFirestore private constructor() {
    private val collections = HashMap<String, CollectionReference>()

    @Synchronized
    fun collection(collectionPath: String): CollectionReference =
        collections.getOrPut(collectionPath) { CollectionReference(collectionPath) }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class CollectionReference internal constructor(val path: String) {
    /** Stored documents by id, in insertion order. */
    val documents = LinkedHashMap<String, Map<String, Any?>>()

    @Synchronized
    fun add(data: Map<String, Any?>): Task<DocumentReference> {
        val id = UUID.randomUUID().toString().replace("-", "").take(20)
        documents[id] = LinkedHashMap(data)
        return Tasks.forResult(DocumentReference("$path/$id"))
    }
}

class DocumentReference internal constructor(val path: String)
