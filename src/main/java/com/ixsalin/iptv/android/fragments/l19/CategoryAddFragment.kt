/*
 * Shows a dialog listing the categories of one media type for one uid, and records the one the
 * user picks. onViewCreated binds the activity-scoped BrowserViewModel. A BackgroundTask then
 * fills a list from AppDatabase in doInBackground and wraps it in a CategoryAdapter in
 * onPostExecute. A click passes the chosen model, this fragment and the row position to
 * CategoryClickTask, which reads mContext, connectionInfoModel, mBrowserViewModel and adapter from
 * here. The uid, media type and connection live only in the arguments Bundle, and every access
 * reads them from there again.
 */
package com.ixsalin.iptv.android.fragments.l19

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.fragment.app.DialogFragment
import androidx.leanback.transition.TransitionHelper
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProviders

import com.ixsalin.iptv.android.database.AppDatabase
import com.ixsalin.iptv.android.models.BaseModel
import com.ixsalin.iptv.android.models.ConnectionInfoModel
import com.ixsalin.iptv.android.models.MenuModel
import com.ixsalin.iptv.android.utils.UtilMethods
import com.watch.it.purple.R

import lib.net.request.BackgroundTask
import io.nn.lpop.BrowserViewModel
import io.nn.lpop.CategoryAdapter
import io.nn.lpop.MediaType
import io.nn.lpop.ViewModelFactory

@SuppressLint("RestrictedApi")
class CategoryAddFragment() : DialogFragment() {

    // Kept in the arguments, so the fragment manager can re-create the dialog after a rotation or
    // a process restore.
    constructor(uid: Long, mediaType: MediaType, connectionInfoModel: ConnectionInfoModel) : this() {
        arguments = Bundle().apply {
            putLong(ARG_UID, uid)
            putSerializable(ARG_MEDIA_TYPE, mediaType)
            putParcelable(ARG_CONNECTION, connectionInfoModel)
        }
    }

    /**
     * These are getters, not stored fields. Each read calls requireArguments(), which throws
     * IllegalStateException when no arguments were set, and a missing uid reads as 0L.
     */
    private val uid: Long get() = requireArguments().getLong(ARG_UID)
    /**
     * If ARG_MEDIA_TYPE was never put, getSerializable yields null and the cast to the non-null
     * MediaType throws.
     */
    private val mediaType: MediaType get() = requireArguments().getSerializable(ARG_MEDIA_TYPE) as MediaType
    /**
     * The !! turns a missing connection into a NullPointerException. CategoryClickTask reads the
     * connection through this getter, changes it and saves it.
     */
    val connectionInfoModel: ConnectionInfoModel get() = requireArguments().getParcelable(ARG_CONNECTION)!!

    /**
     * Set in onCreate and used by both background tasks and CategoryClickTask to open AppDatabase.
     * Reading it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * Stays null until the category load reaches onPostExecute. CategoryClickTask refreshes one
     * row of it through a safe call.
     */
    var adapter: CategoryAdapter? = null
    /**
     * Assigned in onViewCreated. removeMenu and CategoryClickTask both call it, so they need
     * onViewCreated to have run first.
     */
    lateinit var mBrowserViewModel: BrowserViewModel

    /**
     * Filled from ARG_PARAM1 and ARG_PARAM2 in onCreate, and stay null when those keys are absent.
     */
    private var param1: String? = null
    private var param2: String? = null
    var gridView: VerticalGridView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = requireContext()

        if (arguments != null) {
            param1 = requireArguments().getString(ARG_PARAM1)
            param2 = requireArguments().getString(ARG_PARAM2)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestWindowFeature has to run before the dialog's content is set, so the title bar is
        // removed right after the base dialog is built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val window = dialog.window!!
        // onStart sets the same animation style again through setWindowAnimations.
        window.attributes.windowAnimations = R.style.WindowsAnimation

        return dialog
    }

    var transitionMode = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.e(TAG, "onCreateView: ")
        // attachToRoot is false because DialogFragment attaches the returned view to its dialog
        // itself.
        return inflater.inflate(R.layout.fragment_menu_add_remove, container, false)
    }

    private var themeWrapper: ContextThemeWrapper? = null


    override fun onStart() {
        super.onStart()
        Log.e(TAG, "onStart: called")
        // The dialog is null when the fragment is not shown as a dialog, and the window sizing is
        // then skipped.
        val dialog = dialog
        if (dialog != null) {
            // dialog takes 35% of the screen width, docked to the bottom end
            val width = UtilMethods.getScreenWidth(context) * 35 / 100
            val height = LinearLayout.LayoutParams.MATCH_PARENT
            dialog.window!!.setLayout(width, height)

            dialog.window!!.setGravity(Gravity.END or Gravity.BOTTOM)
            val windowParams =
                dialog.window!!.attributes
            // The attributes are changed and then assigned back, so the window applies the 0.5 dim
            // behind the dialog.
            windowParams.dimAmount = 0.5f
            dialog.window!!.attributes = windowParams

            val window = dialog.window!!
            window.setWindowAnimations(R.style.WindowsAnimation)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val mainActivity = activity
        if (mainActivity != null) {

            // Scoped to the activity rather than this fragment, so the model refreshed by
            // CategoryClickTask is the one the activity shares.
            mBrowserViewModel = ViewModelProviders.of(mainActivity, ViewModelFactory.getInstance(mainActivity))
                .get(BrowserViewModel::class.java)
                ?: throw Exception("Invalid Activity")

            // The null check lets a layout without menu_title skip setting the title instead of
            // crashing.
            val titleView = requireView().findViewById<TextView>(R.id.menu_title)
            if (titleView != null) {
                titleView.text = mContext.resources.getString(R.string.select_category)
            }

            gridView = view.findViewById(R.id.recycler_sf)
            // Lays the grid out as a single-column list with 10 px spacing in both directions.
            gridView?.setNumColumns(1)
            gridView?.setHorizontalSpacing(10)
            gridView?.setVerticalSpacing(10)

            // Filled only inside doInBackground and handed to the adapter in onPostExecute, so the
            // adapter gets the finished list.
            val menuList = ArrayList<BaseModel>()

            object : BackgroundTask<Void?, Void?>() {
                override fun onPostExecute(aVoid: Void?) {
                    super.onPostExecute(aVoid)


                    // The click lambda looks up the model by position in this same list, so
                    // adapter positions must match menuList indexes.
                    adapter = CategoryAdapter(mContext, menuList) { view, pos ->
                        val model = menuList.get(pos)
                        handleItemClick(model, pos)
                    }

                    gridView?.setAdapter(adapter)
                }

                override fun doInBackground(vararg params: Void?): Void? {

                    // Each media type has its own per-uid database query. Any other MediaType
                    // leaves the list empty, which gives an empty grid rather than an error.
                    when (mediaType) {
                        MediaType.CHANNEL -> {
                            menuList.addAll(AppDatabase.getInstance(mContext).channelsByCategory(uid))
                        }

                        MediaType.VOD -> {
                            menuList.addAll(AppDatabase.getInstance(mContext).vodsByCategory(uid))
                        }

                        MediaType.SHOW -> {
                            menuList.addAll(AppDatabase.getInstance(mContext).seriesByCategory(uid))
                        }

                        else -> {

                        }
                    }
                    return null
                }


            }.execute()

        } else {
            throw Exception("Invalid Activity")
        }

    }

    /**
     * Deletes the menu row in doInBackground and asks the BrowserViewModel to reload its menu list
     * in onPostExecute. It relies on mBrowserViewModel having been set in onViewCreated.
     */
    fun removeMenu(menu: MenuModel) {

        object : BackgroundTask<Void?, Void?>() {
            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)

                mBrowserViewModel.refreshMenuList()
            }

            override fun doInBackground(vararg params: Void?): Void? {
                AppDatabase.getInstance(mContext).deleteMenu(menu)
                return null
            }


        }.execute()

    }

    /**
     * Each click starts a new CategoryClickTask, which saves the choice and dismisses this dialog
     * in its onPostExecute.
     */
    private fun handleItemClick(model: BaseModel, position: Int) {

        val clickTask = CategoryClickTask(model, this, position)
        clickTask.execute()
    }


    /**
     * Holds the Bundle keys and the style ids. ARG_UI_STYLE selects UI_STYLE_0, 1 or 2 through
     * uiStyle().
     */
    companion object {
        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"
        const val ARG_UID = "uid"
        const val ARG_MEDIA_TYPE = "mediaType"
        const val ARG_CONNECTION = "connectionInfoModel"
        const val ARG_UI_STYLE: String = "uiStyle"
        const val TAG = "CategoryAddFragment"
        const val UI_STYLE_0: Int = 0
        const val UI_STYLE_1: Int = 1
        const val UI_STYLE_2: Int = 2
    }


    /**
     * Falls back to UI_STYLE_2 both when there are no arguments and when the key is absent. In
     * those cases setupTransitions clears the enter transitions.
     */
    fun uiStyle(): Int {
        return if (arguments == null) CategoryAddFragment.UI_STYLE_2 else requireArguments().getInt(
            ARG_UI_STYLE, CategoryAddFragment.UI_STYLE_2
        )
    }


    fun noIndex() = -1

    /**
     * Chooses the enter and shared-element transitions from uiStyle() and transitionMode. Every
     * style then gets the same exit transition set at the end.
     */
    fun setupTransitions() {
        Log.e(TAG, "onProvideFragmentTransitions: .......1")
        Log.e(TAG, "onProvideFragmentTransitions: .......2")
        when (uiStyle()) {
            CategoryAddFragment.UI_STYLE_0 -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......3")
                // The content slides in from END, while the two guided background views are
                // excluded so they stay still.
                val leanTransitionSet1 = TransitionHelper.createFadeAndShortSlide(GravityCompat.END)
                TransitionHelper.exclude(
                    leanTransitionSet1,
                    R.id.guidedstep_background,
                    true
                )
                TransitionHelper.exclude(
                    leanTransitionSet1,
                    R.id.guidedactions_sub_list_background,
                    true
                )
                this.enterTransition = leanTransitionSet1


                // The shared element gets a fade limited to the sub-list background plus a bounds
                // change. createTransitionSet(false) groups them so both run together.
                val transitionSet = TransitionHelper.createFadeTransition(3)
                TransitionHelper.include(
                    transitionSet,
                    R.id.guidedactions_sub_list_background
                )
                val changeBounds = TransitionHelper.createChangeBounds(false)
                val leanTransitionSet = TransitionHelper.createTransitionSet(false)
                TransitionHelper.addTransition(leanTransitionSet, transitionSet)
                TransitionHelper.addTransition(leanTransitionSet, changeBounds)


                this.sharedElementEnterTransition = leanTransitionSet
            }

            CategoryAddFragment.UI_STYLE_1 -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......4")
                // With transitionMode at its initial 0, the background fades while the content and
                // action panes slide. Any other value slides only the background root up from the
                // bottom.
                if (transitionMode == 0) {
                    Log.e(TAG, "onProvideFragmentTransitions: .......5")
                    val transitionSet = TransitionHelper.createFadeTransition(3)
                    TransitionHelper.include(
                        transitionSet,
                        R.id.guidedstep_background
                    )
                    val slideIn = TransitionHelper.createFadeAndShortSlide(GravityCompat.START or GravityCompat.END)
                    TransitionHelper.include(
                        slideIn,
                        R.id.content_fragment
                    )
                    TransitionHelper.include(
                        slideIn,
                        R.id.action_fragment_root
                    )
                    val type = TransitionHelper.createTransitionSet(false)
                    TransitionHelper.addTransition(
                        type,
                        transitionSet
                    )
                    TransitionHelper.addTransition(
                        type,
                        slideIn
                    )
                    this.enterTransition = type
                } else {
                    Log.e(TAG, "onProvideFragmentTransitions: .......6")
                    val transitionSet = TransitionHelper.createFadeAndShortSlide(Gravity.BOTTOM)
                    TransitionHelper.include(
                        transitionSet,
                        R.id.guidedstep_background_view_root
                    )


                    val type = TransitionHelper.createTransitionSet(false)
                    TransitionHelper.addTransition(
                        type,
                        transitionSet
                    )

                    this.enterTransition = type
                }

                // Style 1 uses no shared-element transition in either mode.
                this.sharedElementEnterTransition = null
            }

            CategoryAddFragment.UI_STYLE_2 -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......7")
                // Style 2 clears both transitions, so the fragment enters without animation.
                this.enterTransition = null
                this.sharedElementEnterTransition = null
            }
        }

        // The exit transition fades and slides toward START and again excludes both background
        // views, whatever the style.
        val leanTransitionSet13 = TransitionHelper.createFadeAndShortSlide(GravityCompat.START)
        TransitionHelper.exclude(
            leanTransitionSet13,
            R.id.guidedstep_background,
            true
        )
        TransitionHelper.exclude(
            leanTransitionSet13,
            R.id.guidedactions_sub_list_background,
            true
        )
        this.exitTransition = leanTransitionSet13
        Log.e(TAG, "onProvideFragmentTransitions: .......8")
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
