/*
 * Lists one model per category so the user can pick the default category of the home rows. Each
 * row shows the model's category_name and puts a check mark beside it when that name equals the
 * default saved for its kind (live, movie or series) in the app's preferences. A tap reports the
 * row's view and its current position to the onClick function given by the caller.
 */
package io.nn.lpop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixsalin.iptv.android.MyApplication
import com.ixsalin.iptv.android.models.BaseModel
import com.ixsalin.iptv.android.models.LiveChannelModel
import com.ixsalin.iptv.android.models.SeriesModel
import com.ixsalin.iptv.android.models.VodModel
import com.watch.it.purple.R

/**
 * The categories offered as the home rows' default (one item of each category); the saved
 * default is checked.
 */
class CategoryAdapter(
    private val context: Context,
    private val list: ArrayList<BaseModel>,
    private val onClick: (View, Int) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.item_name)
        val state: TextView = view.findViewById(R.id.item_state)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_side_list, parent, false))

    /**
     * The preferences are read on each bind, so a new default shows once the adapter redraws its
     * rows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val prefs = MyApplication.getInstance().prefManager
        // Picks the name and the saved default that matches the model's kind; any other model gets
        // an empty name and a null default, so it is never checked.
        val (name, saved) = when (val model = list[position]) {
            is LiveChannelModel -> model.category_name to prefs.defaultLiveCategory
            is VodModel -> model.category_name to prefs.defaultVodCategory
            is SeriesModel -> model.category_name to prefs.defaultSeriesCategory
            else -> "" to null
        }
        holder.name.text = name
        // String equality: a LiveChannelModel named "Sports" is checked when defaultLiveCategory
        // is also "Sports", and not when the saved value is "sports" or null.
        holder.state.text = if (name == saved) "✓" else ""
        // The position is read when the tap happens, not when the row is bound, so it stays right
        // after rows above are added or removed.
        holder.itemView.setOnClickListener { onClick(it, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = list.size
}
