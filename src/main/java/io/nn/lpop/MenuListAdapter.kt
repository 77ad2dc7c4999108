/*
 * Adapts a MenuModel list into item_side_list rows, each showing the menu name and a shown or
 * hidden label. The list is kept by reference, so the caller must notify the adapter after
 * changing it. A click reports the row view and its adapter position.
 */
package io.nn.lpop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixsalin.iptv.android.models.MenuModel
import com.watch.it.purple.R

/**
 * The menu row's entries with whether each is shown.
 */
class MenuListAdapter(
    private val context: Context,
    private val list: ArrayList<MenuModel>,
    private val onClick: (View, Int) -> Unit
) : RecyclerView.Adapter<MenuListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.item_name)
        val state: TextView = view.findViewById(R.id.item_state)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_side_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val menu = list[position]
        holder.name.text = menu.menuName
        // The label follows isMenuShown at bind time, so toggling it needs a rebind to show.
        holder.state.text = context.getString(if (menu.isMenuShown) R.string.str_menu_shown else R.string.str_menu_hidden)
        // adapterPosition is read at click time, so it follows moved rows. It can be -1
        // (NO_POSITION) while the row is being removed.
        holder.itemView.setOnClickListener { onClick(it, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = list.size
}
