/*
 * Performs one home-screen update, chosen by the branch number fixed at construction, each time it
 * is invoked with a value. Each branch casts the value to the type it expects, so a value of the
 * wrong type throws ClassCastException. Branches 6 and 9 and the fallback store 1 for true and 2
 * for false in loadingCount, readyCount or pendingCount, then call checkLoadState. Branch 7 reads
 * those counters, and the other branches set the user and coin text, the page index and the offer
 * list.
 */
package app.home

import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.storage.VerticallyCenteredSpan
import app.util.EmulatorChecker
import com.zentetec.app.play.R
import com.zentetec.app.play.main.data.CoinDetailsData
import com.zentetec.app.play.main.data.OfferTaskData
import com.zentetec.app.play.main.data.UserInformationData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewUpdater(private val fragment: HomeFragment, private val branch: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (branch) {
            0 -> {
                val v = p1 as UserInformationData
                fragment.tvUserId.text = "uid:${v.userId}"
            }

            1 -> {
                val v = p1 as CoinDetailsData
                val spannable = SpannableString(fragment.titleText + "${v.totalCoinNum}")
        val drawable = fragment.resources.getDrawable(R.mipmap.coin_icon)
        drawable.setBounds(0, 0, EmulatorChecker.dpToPx(fragment.context, 15f), EmulatorChecker.dpToPx(fragment.context, 15f))
        // The icon replaces four characters of titleText, from length-5 up to length-1, so a
        // 10-character title loses indices 5 to 8.
        spannable.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), fragment.titleText.length - 5, fragment.titleText.length - 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
        fragment.tvRecordValue.text = spannable

                val spannableF = SpannableString("coin ${v.coinNum} ≈${v.currency}${v.moneyNum}")
        val drawableF = fragment.resources.getDrawable(R.mipmap.coin_icon)
        drawableF.setBounds(0, 0, EmulatorChecker.dpToPx(fragment.context, 15f), EmulatorChecker.dpToPx(fragment.context, 15f))
        // The icon covers the first four characters, the word coin.
        spannableF.setSpan(ImageSpan(drawableF, ImageSpan.ALIGN_BASELINE), 0, 4, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
        val span2 = VerticallyCenteredSpan().apply { textSize = 26 }
        // With coinNum 120 the text reads "coin 120 ≈…", so the span starts at index 8, the space
        // before ≈, and runs to the end.
        spannableF.setSpan(span2, 5 + "${v.coinNum}".length, spannableF.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
        fragment.tvBalanceValue.text = spannableF

            }

            2 -> {
                val v = p1 as Int
                fragment.pageIndex.set(v)
            }

            3 -> {
                // finish refresh and load-more; the delay is packed into the upper 16 bits
                fragment.srlRefresh.i((300 - (System.currentTimeMillis()
            - fragment.srlRefresh.C0).toInt()).coerceAtLeast(0).coerceAtMost(300) shl 16, true, false)
        // Both calls get 300 minus the milliseconds elapsed since srlRefresh.C0, clamped to
        // 0..300; for example, 120 ms elapsed gives 180, which is then shifted left 16 bits.
        fragment.srlRefresh.h((300 - (System.currentTimeMillis()
            - fragment.srlRefresh.C0).toInt()).coerceAtLeast(0).coerceAtMost(300) shl 16, false)

            }

            4 -> {
                val v = p1 as List<OfferTaskData>
                // Page 1 starts the list over, and later pages append to it.
                if (fragment.pageIndex.get() == 1) {
        fragment.taskOffers.clear()
    }
        v.forEach { fragment.taskOffers.add(it) }
        // A page shorter than 30 items sets F to false, and b0 becomes true in both cases.
        if (v.size < 30) {
              fragment.srlRefresh.b0 = true
            fragment.srlRefresh.F = false
        } else {
              fragment.srlRefresh.b0 = true
            fragment.srlRefresh.F = true
        }
        fragment.taskOfferAdapter?.notifyDataSetChanged()
    

            }

            5 -> {
                val v = p1 as Boolean
                // The value is not read: loading always shows and the error layout always hides.
                fragment.lavLoading.visibility = View.VISIBLE
        fragment.clErrorLayout.visibility = View.GONE
    

            }

            6 -> {
                val v = p1 as Boolean
                if (v) {
        fragment.loadingCount.set(1)
    } else {
        fragment.loadingCount.set(2)
    }
    fragment.checkLoadState()
    

            }

            7 -> {
                val v = p1 as Int
                if (v == 0) {
        // The rewards poll runs only when all three counters are 1.
        if (fragment.loadingCount.get() == 1 && fragment.readyCount.get() == 1 && fragment.pendingCount.get() == 1) {
            // The poll runs on the IO dispatcher within the fragment's lifecycle scope.
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                RewardsPollTask().run()
            }
        }
    }

            }

            8 -> {
                val v = p1 as Long
                fragment.viewModel.loadNextPage()
            }

            9 -> {
                val v = p1 as Boolean
                fragment.loadingCount.set(1)
        if (v) {
            fragment.readyCount.set(1)
        } else {
            fragment.readyCount.set(2)
        }
        fragment.checkLoadState()
    

            }

            else -> {
                val v = p1 as Boolean
                fragment.loadingCount.set(1)
        // A true value also loads the next page before pendingCount becomes 1.
        if (v) {
            fragment.viewModel.loadNextPage()
            fragment.pendingCount.set(1)
        } else {
            fragment.pendingCount.set(2)
        }
        fragment.checkLoadState()
    
            }
        }
    }
}
