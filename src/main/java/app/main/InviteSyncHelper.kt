/*
 * Moves a kept invite code from storage onto MainActivity and submits it once.
 */
package app.main

import app.token.InviteCodeStore
import com.zentetec.app.play.main.ui.activity.MainActivity

object InviteSyncHelper {
    /**
     * Hands the launch link's kept invite code to the activity and submits it; the kept code is
     * cleared first, so later ticks do not submit it again.
     */
    fun submitKeptInviteCode(activity: MainActivity, inviteCode: String) {
        // apply updates the in-memory value at once, so a read right after this already sees the
        // empty code.
        InviteCodeStore.set(activity, "")
        activity.inviteCode = inviteCode
        activity.submitInviteCode()
    }
}
