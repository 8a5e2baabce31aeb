/*
 * Reports a reward to the server at most once per new id. When run, it reads the first entry of
 * the given list and skips it if its id matches the one AuthManager last stored. Otherwise it
 * stores that id and sends a notifyRewards request. The request's result goes to a
 * ReturnBodyCallback built with the reward's coin count.
 */
package app.rewards;

import kotlin.Unit;

import com.zentetec.app.play.CoinPlayApp;
import com.zentetec.app.play.main.data.RewardsCoinData;
import com.zentetec.app.play.net.body.RewardsNotifyBody;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import api.CoinApi;

import kotlin.collections.CollectionsKt;
import kotlin.ResultKt;

public final class NotifyRewardsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Only element 0 is read, so an empty list makes get(0) throw when the coroutine runs.
     */
    public final List rewards;

    public NotifyRewardsCoroutine(List list, Continuation continuation) {
        super(2, continuation);
        this.rewards = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NotifyRewardsCoroutine(this.rewards, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NotifyRewardsCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before doing any work.
        ResultKt.throwOnFailure(obj);
        int id = ((RewardsCoinData) this.rewards.get(0)).getId();
        long coinNum = ((RewardsCoinData) this.rewards.get(0)).getCoinNum();
        // Only report the first reward when its id differs from the stored one
        if (AuthManager.lastRewardId.get() != id) {
            // The id is stored before the request is sent, so a failed request is not retried for
            // the same id. For example, with 42 stored, a first reward of 42 sends nothing, while
            // 43 stores 43 and sends ids [43].
            AuthManager.lastRewardId.set(id);
            AuthManager authManager = AuthManager.instance;
            List ids = CollectionsKt.listOf(id);
            CoinApi api = (CoinApi) ApiClient.createService();
            RewardsNotifyBody rewardsNotifyBody = new RewardsNotifyBody(ids);
            HashMap headers = AuthManager.buildHeaders();
            // This is put after buildHeaders, so it replaces any Authorization entry the map
            // already had.
            headers.put("Authorization", "Bearer " + CoinPlayApp.authToken);
            api.notifyRewards(rewardsNotifyBody, headers).enqueue(new ReturnBodyCallback(coinNum));
        }
        return Unit.INSTANCE;
    }
}
