package startup

import android.app.Application

/**
 * Sets up third-party SDKs when the app starts. The store build's analytics and ad SDKs are not part of this
 * project (they are services it does not rebuild), so there is nothing to set up here.
 */
object SdkInitializer {
    /**
     * Does nothing, so a call at start-up has no effect.
     */
    @JvmStatic
    fun init(application: Application) {
    }
}
