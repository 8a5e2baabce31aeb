/*
 * Invoked as a callback: actionId 0 starts Google sign-in asking for an ID token, email and
 * account ID, and any other actionId closes the activity.
 */
package app.main

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.zentetec.app.play.main.ui.activity.MainActivity

// 启动 Google 登录; 其它 actionId 关闭页面.
class GoogleSignInLauncher(val activity: MainActivity, val actionId: Int) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .requestId()
                    .build()
                val googleSignInClient = GoogleSignIn.getClient(activity, googleSignInOptions)
                val signInIntent = googleSignInClient.getSignInIntent()
                // The result comes back to the activity tagged with googleSignInRequestCode, which
                // its result handling must match.
                activity.startActivityForResult(signInIntent, activity.googleSignInRequestCode)
            }
            else -> activity.finish()
        }
    }
}
