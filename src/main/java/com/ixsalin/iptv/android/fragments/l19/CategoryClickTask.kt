/*
 * Applies a category picked in CategoryAddFragment as the default for its media type.
 * doInBackground branches on the model's runtime class. For a live channel, VOD or series model,
 * it stores the category name in the preference manager, sets it on the fragment's
 * ConnectionInfoModel and saves that connection through AppDatabase. onPostExecute tells the
 * BrowserViewModel which kind changed, redraws the clicked row and dismisses the dialog. A model
 * of any other type saves nothing but still triggers the redraw and dismissal.
 */
package com.ixsalin.iptv.android.fragments.l19

import android.util.Log

import com.ixsalin.iptv.android.MyApplication
import com.ixsalin.iptv.android.database.AppDatabase
import com.ixsalin.iptv.android.models.BaseModel
import com.ixsalin.iptv.android.models.LiveChannelModel
import com.ixsalin.iptv.android.models.SeriesModel
import com.ixsalin.iptv.android.models.VodModel

import lib.net.request.BackgroundTask

/**
 * Reads the fragment's lateinit mContext and mBrowserViewModel, so the fragment must have gone
 * through onCreate and onViewCreated before execute().
 */
internal class CategoryClickTask(val model: BaseModel, val fragment: CategoryAddFragment, val position: Int) :
    BackgroundTask<Void?, Void?>() {


    override fun onPostExecute(aVoid: Void?) {
        super.onPostExecute(aVoid)

        if (model is LiveChannelModel) {
            fragment.mBrowserViewModel.onLiveCategoryChanged()
        } else if (model is VodModel) {
            fragment.mBrowserViewModel.onVodCategoryChanged()
        } else if (model is SeriesModel) {
            fragment.mBrowserViewModel.onSeriesCategoryChanged()
        }

        // The position is the adapter position captured when the row was clicked.
        fragment.adapter?.notifyItemChanged(position)
        fragment.dismiss()
    }

    override fun doInBackground(vararg params: Void?): Void? {
        if (model is LiveChannelModel) {
            val channel = model as LiveChannelModel
            val category_name: String = channel.getCategory_name()

            // Each branch writes the name to two places: the app-wide preference store and the
            // stored connection.
            MyApplication.getInstance().getPrefManager().setDefaultLiveCategory(channel.getCategory_name())
            val connectionInfoModel = fragment.connectionInfoModel
            connectionInfoModel.setDefaultLiveCategoryL19(channel.getCategory_name())
            // The connection is read from the fragment's arguments, changed in memory and then
            // written back. Only the default for this media type changes.
            AppDatabase.getInstance(fragment.mContext).updateConnection(connectionInfoModel)

            Log.e(TAG, "onPostExecute: item clicked live tv:$category_name")
        } else if (model is VodModel) {
            val vodModel = model as VodModel
            val category_name: String = vodModel.getCategory_name()

            MyApplication.getInstance().getPrefManager().setDefaultVodCategory(vodModel.getCategory_name())
            val connectionInfoModel = fragment.connectionInfoModel
            connectionInfoModel.setDefaultVodCategoryL19(vodModel.getCategory_name())
            AppDatabase.getInstance(fragment.mContext).updateConnection(connectionInfoModel)

            Log.e(TAG, "onPostExecute: item clicked vod :$category_name")
        } else if (model is SeriesModel) {
            val seriesModel = model as SeriesModel
            val category_name: String = seriesModel.getCategory_name()


            MyApplication.getInstance().getPrefManager().setDefaultSeriesCategory(seriesModel.getCategory_name())
            val connectionInfoModel = fragment.connectionInfoModel
            connectionInfoModel.setDefaultSeriesCategoryL19(seriesModel.getCategory_name())
            AppDatabase.getInstance(fragment.mContext).updateConnection(connectionInfoModel)

            Log.e(TAG, "onPostExecute: item clicked series :$category_name")

        }

        return null
    }

    companion object {
        /**
         * Reuses the fragment's log tag, so log lines from both classes can be filtered together.
         */
        private const val TAG = "CategoryAddFragment"
    }
}
