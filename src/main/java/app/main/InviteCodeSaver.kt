/*
 * A coroutine body that overwrites the code kept in InviteCodeStore; InviteSyncHelper clears it
 * again once submitted.
 */
package app.main

import app.token.InviteCodeStore
import com.zentetec.app.play.main.ui.activity.ShareActivity
import kotlinx.coroutines.CoroutineScope

// 保存启动链接中的邀请码, 登录后由 MainActivity 提交.
class InviteCodeSaver(
    private val activity: ShareActivity,
    private val inviteCode: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        InviteCodeStore.set(activity, inviteCode)
    }
}
