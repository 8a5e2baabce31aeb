package app.login

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Android package names for WhatsApp, Telegram, its web build and Instagram.
 */
class SocialAppViewModel(application: Application) : AndroidViewModel(application) {
    val whatsappPackage = "com.whatsapp"
    val telegramPackage = "org.telegram.messenger"
    val telegramWebPackage = "org.telegram.messenger.web"
    val instagramPackage = "com.instagram.android"
}
