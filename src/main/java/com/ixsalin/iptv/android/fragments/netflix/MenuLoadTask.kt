/*
 * Fills the caller's list with the database's shown menus, then binds a MenuListAdapter over that
 * same list to the recycler. The list instance is shared with the caller, not copied:
 * doInBackground adds to it and onPostExecute hands it to the adapter.
 */
package com.ixsalin.iptv.android.fragments.netflix

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixsalin.iptv.android.database.AppDatabase
import com.ixsalin.iptv.android.models.MenuModel
import io.nn.lpop.MenuListAdapter
import lib.net.request.BackgroundTask

/**
 * Loads the menu row's shown entries into the list and shows them in the recycler.
 */
class MenuLoadTask(
    private val list: ArrayList<MenuModel>,
    private val context: Context,
    private val recycler: RecyclerView,
    private val fragment: Fragment
) : BackgroundTask<Void?, Void?>() {

    override fun doInBackground(vararg params: Void?): Void? {
        // Appends without clearing, so running the task twice on the same list repeats every
        // entry.
        list.addAll(AppDatabase.getInstance(context).shownMenus)
        return null
    }

    override fun onPostExecute(result: Void?) {
        // Skipped when the fragment is no longer added. The click lambda ignores both of its
        // arguments.
        if (fragment.isAdded) recycler.adapter = MenuListAdapter(context, list) { _, _ -> }
    }
}
