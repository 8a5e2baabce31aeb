/*
 * Exposes fixed package names for several messaging and social apps as plain Java fields, and
 * hands intents to LaunchIntentForResult, suspending until its run returns.
 */
package app.login

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel

class SocialAppViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField val whatsappPackage = "com.whatsapp"
    @JvmField val telegramPackage = "org.telegram.messenger"
    @JvmField val telegramWebPackage = "org.telegram.messenger.web"
    @JvmField val instagramPackage = "com.instagram.android"

    suspend fun launchIntentForResult(intent: Intent) = LaunchIntentForResult(intent, null).run()
}
