// Stand-in for Firebase App Check (firebase-appcheck is not served here): only the members the app
// calls. It issues an opaque token with a one-hour life, as an attestation provider would, keeps it
// until it expires or a refresh is forced, and tells its listeners of each new token.
package com.google.firebase.appcheck

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.Dependency
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class FirebaseAppCheck internal constructor(private val app: FirebaseApp) {
    private val listeners = CopyOnWriteArrayList<AppCheckListener>()
    private var current: AppCheckToken? = null

    fun interface AppCheckListener {
        fun onAppCheckTokenChanged(token: AppCheckToken)
    }

    fun addAppCheckListener(listener: AppCheckListener) {
        listeners += listener
    }

    fun removeAppCheckListener(listener: AppCheckListener) {
        listeners -= listener
    }

    @Synchronized
    fun getAppCheckToken(forceRefresh: Boolean): Task<AppCheckTokenResult> {
        val token = current?.takeIf { !forceRefresh && it.expireTimeMillis > System.currentTimeMillis() }
            ?: issue().also { fresh -> current = fresh; listeners.forEach { it.onAppCheckTokenChanged(fresh) } }
        return Tasks.forResult(AppCheckTokenResult(token.token, null))
    }

    private fun issue(): AppCheckToken {
        val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val body = Base64.getUrlEncoder().withoutPadding().encodeToString(app.options.applicationId.toByteArray() + bytes)
        return AppCheckToken(body, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1))
    }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseAppCheck = FirebaseApp.getInstance().get(FirebaseAppCheck::class.java)
    }
}

class AppCheckToken(val token: String, val expireTimeMillis: Long)

class AppCheckTokenResult(val token: String, val error: Exception?)

/** Registers the stand-in with FirebaseApp's components, as the SDK's registrar does. */
class FirebaseAppCheckRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> = listOf(
        Component.builder(FirebaseAppCheck::class.java)
            .add(Dependency.required(FirebaseApp::class.java))
            .factory { FirebaseAppCheck(it.get(FirebaseApp::class.java)) }
            .build()
    )
}
