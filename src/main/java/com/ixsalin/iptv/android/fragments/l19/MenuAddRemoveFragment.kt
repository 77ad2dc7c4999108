/*
 * Shows a dialog panel that lists menu entries from the app database and lets the user switch each
 * entry's shown flag on or off. onCreate stores the context and arguments that later steps read,
 * and onCreateDialog and onStart style the dialog window. onViewCreated gets the activity-scoped
 * BrowserViewModel and loads the menu list with a BackgroundTask. It then attaches an adapter
 * whose click handler flips one entry and passes it to saveMenu. saveMenu writes the entry back
 * and then asks the view model to refresh its menu list. setupTransitions chooses enter,
 * shared-element and exit transitions from the uiStyle argument.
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
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.leanback.transition.TransitionHelper
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProviders

import com.ixsalin.iptv.android.database.AppDatabase
import com.ixsalin.iptv.android.models.MenuModel
import com.ixsalin.iptv.android.utils.UtilMethods
import com.watch.it.purple.R

import lib.net.request.BackgroundTask
import io.nn.lpop.BrowserViewModel
import io.nn.lpop.MenuListAdapter
import io.nn.lpop.ViewModelFactory

import java.util.ArrayList

@SuppressLint("RestrictedApi")
class MenuAddRemoveFragment : DialogFragment() {
    /**
     * Grid view shown as a single column; it stays null until onViewCreated finds it in the
     * inflated layout.
     */
    var recyclerView: VerticalGridView? = null
    /**
     * Set only once the database load finishes, so it is null before then; the click handler reads
     * it through this field to redraw a row.
     */
    private var menuAdapter: MenuListAdapter? = null
    /**
     * Set in onViewCreated; saveMenu uses it, so a save before the view exists would fail on an
     * uninitialized property.
     */
    private lateinit var mBrowserViewModel: BrowserViewModel
    /**
     * Picks between the two branches of the alternate transition style; only the value 0 selects
     * the fade-plus-slide branch.
     */
    private var uiVariant = 0
    private var menuParam1: String? = null
    private var menuParam2: String? = null
    /**
     * Never assigned in this class.
     */
    private var contextThemeWrapper: ContextThemeWrapper? = null
    /**
     * Must be set by setContext before hostContext is read, or Kotlin throws an
     * uninitialized-property exception.
     */
    private lateinit var mContext: Context
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view code, so hostContext is available to onViewCreated and to both
        // background tasks.
        setContext(requireContext())
        if (arguments != null) {
            menuParam1 = requireArguments().getString(ARG_PARAM1)
            menuParam2 = requireArguments().getString(ARG_PARAM2)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature must be requested before the dialog gets its content, which is why this
        // happens here and not in onStart.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.attributes.windowAnimations = R.style.WindowsAnimation
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.e(TAG, "onCreateView: ")
        return inflater.inflate(R.layout.fragment_menu_add_remove, container, false)
    }

    override fun onStart() {
        super.onStart()
        Log.e(TAG, "onStart: called")
        val dialog: Dialog? = dialog
        if (dialog != null) {
            // Worked example: a screen width of 1920 gives 1920 * 35 / 100 = 672 pixels.
            // Multiplying before the integer division keeps the precision.
            val width = UtilMethods.getScreenWidth(context)
            dialog.window!!.setLayout((width * 35 / 100), ViewGroup.LayoutParams.MATCH_PARENT)
            // Together with the 35 percent width and full height, this anchors the panel to the
            // end edge as a side sheet.
            dialog.window!!.setGravity(Gravity.END or Gravity.BOTTOM)
            val windowParams = dialog.window!!.attributes
            // Dims whatever is behind the panel to half strength. The attributes object is
            // assigned back below so the change takes effect.
            windowParams.dimAmount = 0.5f
            dialog.window!!.attributes = windowParams
            dialog.window!!.setWindowAnimations(R.style.WindowsAnimation)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mainActivity: FragmentActivity = activity ?: throw Exception("Invalid Activity")
        // The view model is scoped to the host activity, so other fragments in that activity share
        // this instance and see refreshMenuList.
        mBrowserViewModel =
            ViewModelProviders.of(
                mainActivity,
                ViewModelFactory.Companion.getInstance(mainActivity)
            ).get(BrowserViewModel::class.java)
                ?: throw Exception("Invalid Activity")
        val textViewTitle = requireView().findViewById<TextView>(R.id.menu_title)
        textViewTitle?.text = hostContext.resources.getString(R.string.select_menu)
        recyclerView = view.findViewById(R.id.recycler_sf)
        recyclerView?.setNumColumns(1)
        recyclerView?.horizontalSpacing = 10
        recyclerView?.verticalSpacing = 10
        // Shared by the loading task, which fills it, and by the click handler, which reads and
        // updates entries by adapter position.
        val menuList = ArrayList<MenuModel>()


        // The list is filled in doInBackground, and the adapter is only built over it in
        // onPostExecute, so the grid never sees a half-filled list.
        object : BackgroundTask<Void?, Void>() {
            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                setMenuAdapter(
                    MenuListAdapter(
                        hostContext, menuList
                    ) { view, position ->
                        val menuCategoryName = menuList[position].menuName
                        // Toggles the entry in memory first, so the row redraw below shows the new
                        // state before the database write runs.
                        menuList[position].isMenuShown = !menuList[position].isMenuShown
                        val menuModel = menuList[position]
                        menuList[position] = menuModel
                        menuAdapter?.notifyItemChanged(position)
                        Log.e(TAG, "onPostExecute: item clicked:" + menuCategoryName)
                        // Persists the toggled entry. A quick second click queues another write
                        // with the flipped-back value.
                        saveMenu(menuModel)
                    }
                )
                recyclerView?.adapter = menuAdapter

            }

            // Database read kept off the main thread. An empty result produces an empty grid, not
            // an error.
            override fun doInBackground(vararg params: Void?): Void? {
                menuList.addAll(AppDatabase.getInstance(hostContext).getMenuList())
                return null
            }
        }.execute()


    }

    /**
     * Sets the enter, shared-element and exit transitions from uiStyle. A uiStyle value other than
     * 0, 1 or 2 matches no branch, so only the exit transition is set.
     */
    fun setupTransitions() {
        Log.e(TAG, "onProvideFragmentTransitions: .......1")

        Log.e(TAG, "onProvideFragmentTransitions: .......2")
        // For fragments made by newInstance, uiStyle is 2, so the activity-root branch runs and
        // clears the enter transitions.
        when (uiStyle) {
            UI_STYLE_ALTERNATE -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......4")
                if (uiVariant == 0) {
                    Log.e(TAG, "onProvideFragmentTransitions: .......5")
                    // Guidance enters: fade
                    val guidance = TransitionHelper.createFadeTransition(3)
                    TransitionHelper.include(guidance, R.id.guidedstep_background)
                    // Content and actions enter: slide
                    val actions = TransitionHelper.createFadeAndShortSlide(Gravity.END or Gravity.START)
                    TransitionHelper.include(actions, R.id.content_fragment)
                    TransitionHelper.include(actions, R.id.action_fragment_root)
                    // Create transition set
                    val set = TransitionHelper.createTransitionSet(false)
                    TransitionHelper.addTransition(set, guidance)
                    TransitionHelper.addTransition(set, actions)
                    setEnterTransition(set)
                } else {
                    Log.e(TAG, "onProvideFragmentTransitions: .......6")
                    // Background view root enters from the bottom
                    val set = TransitionHelper.createFadeAndShortSlide(Gravity.BOTTOM)
                    TransitionHelper.include(set, R.id.guidedstep_background_view_root)
                    val enter = TransitionHelper.createTransitionSet(false)
                    TransitionHelper.addTransition(enter, set)
                    setEnterTransition(enter)
                }
                // The alternate style always clears any shared-element transition, whichever
                // uiVariant branch ran.
                setSharedElementEnterTransition(null)
            }
            UI_STYLE_ACTIVITY_ROOT -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......7")
                enterTransition = null
                sharedElementEnterTransition = null
            }
            UI_STYLE_DEFAULT -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......3")
                // Actions slide in from the end.
                val actions = TransitionHelper.createFadeAndShortSlide(Gravity.END)
                // Keeps the background views out of the slide, so they do not move along with the
                // actions.
                TransitionHelper.exclude(actions, R.id.guidedstep_background, true)
                TransitionHelper.exclude(actions, R.id.guidedactions_sub_list_background, true)
                setEnterTransition(actions)

                // Shared element transition for background.
                val sharedElement = TransitionHelper.createFadeTransition(3)
                TransitionHelper.include(sharedElement, R.id.guidedactions_sub_list_background)
                val changeBounds = TransitionHelper.createChangeBounds(false)
                val sharedElements = TransitionHelper.createTransitionSet(false)
                TransitionHelper.addTransition(sharedElements, sharedElement)
                TransitionHelper.addTransition(sharedElements, changeBounds)
                setSharedElementEnterTransition(sharedElements)
            }
        }

        // Actions exit: slide to start
        val actions = TransitionHelper.createFadeAndShortSlide(Gravity.START)
        TransitionHelper.exclude(actions, R.id.guidedstep_background, true)
        TransitionHelper.exclude(actions, R.id.guidedactions_sub_list_background, true)
        setExitTransition(actions)
        Log.e(TAG, "onProvideFragmentTransitions: .......8")
    }

    /**
     * Writes one toggled entry on a background task. Only after the write does it ask the view
     * model to reload, so observers see the saved state.
     */
    private fun saveMenu(menuModel: MenuModel) {
        object : BackgroundTask<Void?, Void>() {
            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                mBrowserViewModel.refreshMenuList()
            }

            override fun doInBackground(vararg params: Void?): Void? {
                AppDatabase.getInstance(hostContext).updateMenu(menuModel)
                return null
            }
        }.execute()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns UI_STYLE_ACTIVITY_ROOT both when there are no arguments and when the key is missing.
     * newInstance never writes this key.
     */
    val uiStyle: Int
        get() {
            val args = arguments ?: return UI_STYLE_ACTIVITY_ROOT
            return args.getInt(ARG_UI_STYLE, UI_STYLE_ACTIVITY_ROOT)
        }

    // No custom theme is provided.
    fun themeResId(): Int {
        return -1
    }

    fun getMenuAdapter(): MenuListAdapter? {
        return menuAdapter
    }

    fun setMenuAdapter(menuAdapter: MenuListAdapter?) {
        this.menuAdapter = menuAdapter
    }

    /**
     * Backed by the context captured in onCreate, not by requireContext, so it can be read from
     * the background tasks' callbacks.
     */
    val hostContext: Context
        get() {
            return mContext
        }

    fun setContext(context: Context) {
        this.mContext = context
    }

    companion object Companion {
        const val TAG = "MenuAddRemoveFragment"

        /**
         * Argument key for the UI style.
         */
        const val ARG_UI_STYLE = "uiStyle"

        /**
         * Default UI style option.
         */
        const val UI_STYLE_DEFAULT = 0

        /**
         * Alternate UI style option.
         */
        const val UI_STYLE_ALTERNATE = 1

        /**
         * UI style option without enter transitions.
         */
        const val UI_STYLE_ACTIVITY_ROOT = 2

        /**
         * Argument keys written by newInstance and read back in onCreate.
         */
        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"

        /**
         * Stores both strings under their keys. It passes no UI style, so uiStyle falls back to
         * UI_STYLE_ACTIVITY_ROOT.
         */
        fun newInstance(param1: String?, param2: String?): MenuAddRemoveFragment {
            val fragment = MenuAddRemoveFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
