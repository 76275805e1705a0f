// Stand-in for Firebase's FirebaseApp (no registry serves Firebase here): only the member the app
// calls. There is one default app, always there.
package com.google.firebase

class FirebaseApp private constructor() {
    companion object {
        private val default = FirebaseApp()

        @JvmStatic
        fun getInstance(): FirebaseApp = default
    }
}
