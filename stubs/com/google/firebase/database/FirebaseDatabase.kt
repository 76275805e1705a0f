// Stand-in for the Firebase Realtime Database client (no registry serves it here): an in-memory
// tree, keyed by slash-separated path, holding what setValue writes so it can be read back. Nothing
// leaves the process.
package com.google.firebase.database

import java.util.concurrent.ConcurrentHashMap

class FirebaseDatabase private constructor() {
    /** Every value written, by its path, e.g. "active_viewers/<deviceId>". */
    val values: MutableMap<String, Any?> = ConcurrentHashMap()

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, path.trim('/'))

    companion object {
        private val default = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = default
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, val path: String) {
    fun child(pathString: String): DatabaseReference =
        DatabaseReference(database, if (path.isEmpty()) pathString.trim('/') else "$path/${pathString.trim('/')}")

    /** Writing null removes the value, as in Firebase. */
    fun setValue(value: Any?) {
        if (value == null) database.values.remove(path) else database.values[path] = value
    }
}
