/*
 * Binds each offer's icon, title, text and coin reward to a row and turns a tap into a stage
 * dialog for that offer. The host fragment and the offer list are set from outside. The fragment
 * scopes Glide's image loads to its lifecycle and owns the dialog through its child fragment
 * manager.
 */
package app.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.TaskStageDialog
import app.home.HomeFragment
import com.bumptech.glide.Glide
import com.zentetec.app.play.R
import com.zentetec.app.play.main.data.OfferTaskData

/** The Home tab's offer list; a tap opens TaskStageDialog for that offer's id. */
class TaskOfferAdapter : RecyclerView.Adapter<TaskOfferAdapter.OfferHolder>() {
    /**
     * Must be assigned before the first bind; reading it while unset throws.
     */
    lateinit var fragment: HomeFragment
    /**
     * Replacing or changing the list does not refresh rows by itself; the caller has to notify the
     * adapter.
     */
    var offers: ArrayList<OfferTaskData> = ArrayList()

    class OfferHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_offer_icon)
        val title: TextView = view.findViewById(R.id.tv_offer_title)
        val description: TextView = view.findViewById(R.id.tv_offer_desc)
        val coin: TextView = view.findViewById(R.id.tv_offer_coin)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OfferHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_task_offer, parent, false))

    override fun getItemCount() = offers.size

    override fun onBindViewHolder(holder: OfferHolder, position: Int) {
        val offer = offers[position]
        holder.title.text = offer.title
        holder.description.text = offer.description
        // A coinNum of 50 shows as +50.
        holder.coin.text = "+${offer.coinNum}"
        Glide.with(fragment).load(offer.iconUrl).into(holder.icon)
        holder.itemView.setOnClickListener {
            val dialog = TaskStageDialog()
            // The id comes from the offer bound here; when the row is bound to another offer, a
            // new listener replaces this one.
            dialog.arguments = Bundle().apply { putLong("offerId", offer.offerId) }
            dialog.show(fragment.childFragmentManager, "TaskStageDialog")
        }
    }
}
