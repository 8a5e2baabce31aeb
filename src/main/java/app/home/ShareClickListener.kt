/*
 * Handles every button of the invite screen's share dialog in one listener, with clickType
 * choosing the action. It can show or hide the dialog or share the invite text, which is
 * inviteCode, a newline, then inviteUrl. That text can go to a specific app, the system chooser or
 * the clipboard, and any other type refreshes the data. Each app-targeted share first checks that
 * the package is installed, and if it is not, it opens a store or app page instead. Every share
 * branch calls owner.reportShare with its tag, whether or not anything was actually sent.
 */
package app.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.login.OpenStoreListing
import app.login.run
import app.util.AppUtils
import app.util.ConnectivityUtils
import com.zentetec.app.play.CoinPlayApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class ShareClickListener(val owner: app.home.InviteFragment, val clickType: Int) : android.view.View.OnClickListener {

  override fun onClick(view: android.view.View) {
    when (clickType) {
      0 -> owner.clShareDialog.setVisibility(View.VISIBLE)
      1 -> {
        val w = owner.viewModel as app.login.SocialAppViewModel
        // With a null context the parent is null, so the path becomes the relative
        // "image/image.jpg".
        val picImage = File(owner.context?.cacheDir, "image/image.jpg")
        var shareContent = owner.inviteCode + "\n" + owner.inviteUrl
        val instagramPkg = w.instagramPackage
        var installedPkg = ""
        // installedPkg stays empty unless the package is installed, and the empty value selects
        // the store branch below.
        if (ConnectivityUtils.isPackageInstalled(instagramPkg)) {
          installedPkg = instagramPkg
        }
        if (TextUtils.isEmpty(installedPkg)) {
          try {
            w.viewModelScope.launch(Dispatchers.Main) {
              OpenStoreListing(w, null).run()
            }
          } catch (e: Exception) {
            e.printStackTrace()
          }
        } else {
          val intent = Intent().apply {
            action = "android.intent.action.SEND"
            putExtra("android.intent.extra.TEXT", shareContent)
            setPackage(installedPkg)
          }
          val file = File(picImage.path)
          var fileUri: Uri? = null
          // The image is attached only if it already exists in the cache; otherwise the send
          // carries the text alone.
          if (file.exists()) {
            // The authority is the app's package name plus ".fileprovider", and it must match a
            // FileProvider declared for this app or getUriForFile throws.
            fileUri = FileProvider.getUriForFile(
                    AppUtils.getApp(),
                    AppUtils.getApp().packageName + ".fileprovider",
                    file)
          }
          if (fileUri != null) {
            intent.type = "image/*"
            // The read grant lets the receiving app open the content URI without broad storage
            // access.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(Intent.EXTRA_STREAM, fileUri)
          }
          w.viewModelScope.launch { w.launchIntentForResult(intent) }
        }
        // Reported in both branches, including when only the store listing was opened.
        owner.reportShare("instagram")
      }
      2 -> {
        val w = owner.viewModel as app.login.SocialAppViewModel
        val fullShareText = owner.inviteCode + "\n" + owner.inviteUrl
        var telegramPkg = ""
        // The main package is preferred, and telegramWebPackage is used only when the main package
        // is missing.
        if (ConnectivityUtils.isPackageInstalled(w.telegramPackage)) {
          telegramPkg = w.telegramPackage
        } else if (ConnectivityUtils.isPackageInstalled(w.telegramWebPackage)) {
          telegramPkg = w.telegramWebPackage
        }
        if (TextUtils.isEmpty(telegramPkg)) {
          try {
            w.viewModelScope.launch(Dispatchers.Main) {
              CoinPlayApp.currentActivity?.let { ConnectivityUtils.openAppPage(it, w.telegramPackage) }
            }
          } catch (e: Exception) {
            e.printStackTrace()
          }
        } else {
          val intent = Intent().apply {
            action = "android.intent.action.SEND"
            putExtra("android.intent.extra.TEXT", fullShareText)
            setPackage(telegramPkg)
            type = "text/*"
          }
          // If no activity resolves the intent, nothing is started and no message is shown, but
          // the share is still reported.
          if (intent.resolveActivity(AppUtils.getApp().packageManager) != null) {
            w.viewModelScope.launch(Dispatchers.Main) {
              CoinPlayApp.currentActivity?.startActivity(intent)
            }
          }
        }
        owner.reportShare("telegram")
      }
      3 -> {
        val w = owner.viewModel as app.login.SocialAppViewModel
        val shareMessage = owner.inviteCode + "\n" + owner.inviteUrl
        val intent = Intent("android.intent.action.SEND").apply {
          type = "text/plain"
          putExtra("android.intent.extra.TEXT", shareMessage)
        }
        // Without a current activity, no chooser appears.
        val activity = CoinPlayApp.currentActivity
        if (activity != null) {
          activity.startActivity(Intent.createChooser(intent, "share via"))
        }
        owner.reportShare("more")
      }
      4 -> {
        val w = owner.viewModel as app.login.SocialAppViewModel
        val shareMessage = owner.inviteCode + "\n" + owner.inviteUrl
        val pname = w.whatsappPackage
        if (!ConnectivityUtils.isPackageInstalled(pname)) {
          try {
            w.viewModelScope.launch(Dispatchers.Main) {
              CoinPlayApp.currentActivity?.let { ConnectivityUtils.openAppPage(it, w.whatsappPackage) }
            }
          } catch (e: Exception) {
            e.printStackTrace()
          }
        } else {
          val intent = Intent().apply {
            setPackage(pname)
            // A SEND_MULTIPLE that carries only text, restricted to pname and wrapped in a
            // chooser.
            action = "android.intent.action.SEND_MULTIPLE"
            if (!TextUtils.isEmpty(shareMessage)) {
              putExtra("android.intent.extra.TEXT", shareMessage)
            }
            type = "text/*"
          }
          val chooserIntent = Intent.createChooser(intent, "share app")
          w.viewModelScope.launch(Dispatchers.Main) {
            CoinPlayApp.currentActivity?.startActivity(chooserIntent)
          }
        }
        owner.reportShare("whatsApp")
      }
      5 -> {
        // A failure anywhere in the copy shows an "Error" toast instead of "Success", and "copy"
        // is reported either way.
        try {
          val w = owner.viewModel as app.login.SocialAppViewModel
          val copyText = owner.inviteCode + "\n" + owner.inviteUrl
          val clipboard = AppUtils.getApp().getSystemService(
                  Context.CLIPBOARD_SERVICE) as ClipboardManager
          clipboard.setPrimaryClip(ClipData.newPlainText("text", copyText))
          Toast.makeText(owner.context, "Success", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
          e.printStackTrace()
          Toast.makeText(owner.context, "Error", Toast.LENGTH_LONG).show()
        }
        owner.reportShare("copy")
      }
      6 -> owner.clShareDialog.setVisibility(View.GONE)
      else -> owner.lifecycleScope.launch { owner.refreshData() }
    }
  }
}
