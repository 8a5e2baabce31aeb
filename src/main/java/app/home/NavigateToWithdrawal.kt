package app.home

import app.dialog.PermissionDialog

/** Opens the withdraw page in the web dialog (main thread); a detached fragment opens nothing. */
internal fun navigateToWithdrawal(fragment: HomeFragment) {
    val context = fragment.context ?: return
    PermissionDialog(context, "https://h5.rewardhub.example/#/withdraw").show()
}
