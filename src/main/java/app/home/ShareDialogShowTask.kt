/*
 * Reveals the fragment's share dialog by setting its view visible.
 */
package app.home

import android.view.View

suspend fun ShareDialogShowTask ( fragment : InviteFragment ) {
    fragment.clShareDialog.visibility = View.VISIBLE
}
