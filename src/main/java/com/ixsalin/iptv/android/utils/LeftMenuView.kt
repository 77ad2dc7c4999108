/*
 * Builds a vertical side menu of seven rows (home, live TV, shows, movies, search, settings,
 * logout) inflated from menu_layout, and keeps one integer code from 11 to 18 as the current menu.
 * onMenuSelected turns a MenuType into that code and a target row, highlights the matching icon,
 * asks the activity's BrowserViewModel for that menu's data and expands the menu if it is
 * collapsed. Expanding posts a step, 100 ms later, that fills the labels, makes the children
 * focusable and tints the icons; collapseMenu empties the labels and drops focusability at once.
 * Row clicks send their code to the listener given to setMenuListener, and the expanded flag lives
 * in the companion, shared by every instance.
 */
package com.ixsalin.iptv.android.utils

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders

import com.ixsalin.iptv.android.activities.DashBoardActivity
import com.watch.it.purple.R

import com.ixsalin.iptv.android.MyApplication
import io.nn.lpop.BrowserViewModel
import io.nn.lpop.MenuType
import io.nn.lpop.ViewModelFactory
import androidx.lifecycle.LifecycleOwner
import androidx.core.content.ContextCompat

/**
 * All three constructors end in setupMenuUI, so a menu built from code and one inflated from XML
 * both need a DashBoardActivity as their context.
 */
class LeftMenuView : LinearLayout {

    private var focusLocked = false
    /**
     * Row that requestMenuFocus and showMenuDelayed give focus to. onMenuSelected and
     * requestMenuFocus assign it, and they only ever assign one of the seven rows, each of which
     * has an id. The resource-name log in highlightSelected relies on that id.
     */
    private var focusedView: View? = null
    /**
     * Icon currently tinted white as the selected menu. tintSelectedIcon and
     * highlightCurrentSelectedMenu first return the icon held here to the unselected colour and
     * then replace it, so at most one icon is kept white this way.
     */
    var selectedIcon: ImageView? = null
    /**
     * Written by every row's click listener and by its focus listener when the row gains focus. It
     * is never cleared on focus loss, so it holds the last row that was focused or clicked.
     */
    var currentFocusItem: View? = null
    /**
     * The olv* marker of the current menu, recorded by highlightCurrentSelectedMenu.
     * highlightSelected shows it. showMenuDelayed, resetMenuState and highlightCurrentSelectedMenu
     * hide it.
     */
    private var indicatorView: View? = null
    /**
     * When true, highlightCurrentSelectedMenu leaves the previous icon's selected state and tint
     * alone when it moves to a new menu.
     */
    private var keepSelection = false
    /**
     * Row that was clicked last. Each click handler first clears isSelected on the row held here,
     * so only one clicked row stays selected. highlightSelected sets the flag again and
     * resetMenuState clears it.
     */
    private var selectedItem: View? = null
    private var flagUnused = false
    private var labelUnused: String? = null
    private lateinit var appContext: Context
    /**
     * Assigned at the start of setMenuListener, before any click handler is attached, so the
     * non-null assertions in those handlers find it set.
     */
    private var menuListener: MenuItemClickListener? = null
    /**
     * Set when showMenuDelayed actually requests focus, and cleared on every onMenuSelected call.
     */
    private var focusRequested = false
    /**
     * Filled from R.array.leftMenu. setMenusText reads indexes 0 to 6, so the array needs at least
     * seven entries or expanding throws ArrayIndexOutOfBoundsException.
     */
    private var menuTitles: Array<String> = emptyArray()
    /**
     * One of the MENU_* codes, starting at MENU_HOME. Only onMenuSelected changes it.
     * requestMenuFocus, tintSelectedIcon and highlightCurrentSelectedMenu branch on it, and a
     * value with no branch, such as 15, makes all three do nothing.
     */
    private var currentMenuId = 11
    private var lastMenuId = 11
    /**
     * Taken from the DashBoardActivity's ViewModelStore, so it is the same instance that other
     * code asking that activity for BrowserViewModel receives, and it lives as long as the
     * activity.
     */
    private lateinit var mBrowserViewModel: BrowserViewModel
    /**
     * Last MenuType passed to onMenuSelected with isVisible true.
     */
    private var selectedMenu: MenuType = MenuType.HOME
    private lateinit var appPrefs: PrefManager
    private var pendingLabel = ""

    constructor(context: Context) : super(context) {
        setupMenuUI(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupMenuUI(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupMenuUI(context)
    }

    /**
     * Applies one visibility to all seven labels and then refills their text from menuTitles. The
     * refill is needed because clearMenuTexts empties the labels on collapse. The text is written
     * even when visibility is GONE or INVISIBLE.
     */
    private fun setMenusText(visibility: Int) {
        findViewById<AppCompatTextView>(R.id.tvLiveTv).visibility = visibility
        findViewById<AppCompatTextView>(R.id.tvshows).visibility = visibility
        findViewById<AppCompatTextView>(R.id.tvsearch).visibility = visibility
        findViewById<AppCompatTextView>(R.id.tvmovies).visibility = visibility
        findViewById<AppCompatTextView>(R.id.tvhome).visibility = visibility
        findViewById<AppCompatTextView>(R.id.tvlogout).visibility = visibility
        findViewById<AppCompatTextView>(R.id.tvsettings).visibility = visibility

        // Index order in the string array: 0 home, 1 live TV, 2 shows, 3 movies, 4 search, 5
        // settings, 6 logout. Reordering the array without this mapping puts labels on the wrong
        // rows.
        findViewById<AppCompatTextView>(R.id.tvhome).text = menuTitles[0]
        findViewById<AppCompatTextView>(R.id.tvLiveTv).text = menuTitles[1]
        findViewById<AppCompatTextView>(R.id.tvshows).text = menuTitles[2]
        findViewById<AppCompatTextView>(R.id.tvmovies).text = menuTitles[3]
        findViewById<AppCompatTextView>(R.id.tvsearch).text = menuTitles[4]
        findViewById<AppCompatTextView>(R.id.tvsettings).text = menuTitles[5]
        findViewById<AppCompatTextView>(R.id.tvlogout).text = menuTitles[6]
    }

    /**
     * Stores the context, resolves the view model and titles, sets the layout direction and then
     * inflates. Inflation comes last and attaches to this view, so every later findViewById in the
     * class finds the menu rows.
     */
    private fun setupMenuUI(context: Context) {
        appContext = context
        // A context that is not a DashBoardActivity makes this cast throw ClassCastException,
        // which also happens to a wrapped context such as a ContextThemeWrapper.
        val dashboardActivity = appContext as DashBoardActivity
        appPrefs = MyApplication.getInstance().getPrefManager()
        val viewModelFactory = ViewModelFactory.getInstance(dashboardActivity)
        val viewModelStore = ViewModelProviders.of(dashboardActivity, viewModelFactory)
        mBrowserViewModel = viewModelStore.get(BrowserViewModel::class.java)

        val navigationMenu = resources.getStringArray(R.array.leftMenu)
        menuTitles = navigationMenu

        // Stacks the inflated content top to bottom and centres it vertically within the menu's
        // height.
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true the layout's root becomes a direct child of this view. The
        // getChildAt loops in setAllFocusable and setChildrenFocusable act on that direct child,
        // not on the individual rows.
        inflater.inflate(R.layout.menu_layout, this, true)
    }

    /**
     * Switches focusability on the rows by id, which finds them anywhere in the tree. It then
     * switches both focusable and focusable-in-touch-mode on this view's direct children. Rows get
     * only the plain focusable flag. Logs at error level on every call.
     */
    fun setAllFocusable(isFocusable: Boolean) {
        Log.e(TAG, "setAllFocusable: $isFocusable")
        findViewById<RelativeLayout>(R.id.rlhome).isFocusable = isFocusable
        findViewById<RelativeLayout>(R.id.rllivetv).isFocusable = isFocusable
        findViewById<RelativeLayout>(R.id.rlshows).isFocusable = isFocusable
        findViewById<RelativeLayout>(R.id.rlmovie).isFocusable = isFocusable
        findViewById<RelativeLayout>(R.id.rlsearch).isFocusable = isFocusable
        findViewById<RelativeLayout>(R.id.rlsetting).isFocusable = isFocusable
        findViewById<RelativeLayout>(R.id.rlsearch).isFocusable = isFocusable
        findViewById<RelativeLayout>(R.id.rllogout).isFocusable = isFocusable
        val viewGroupChildren = childCount
        for (childIndex in 0 until viewGroupChildren) {
            val view = getChildAt(childIndex)
            view.isFocusable = isFocusable
            view.isFocusableInTouchMode = isFocusable
        }
    }

    /**
     * Sets the shared expanded flag at once, so getMenuExpanded reports true during the 100 ms
     * wait. The posted block then shows and fills the labels, enables focus and moves focus to the
     * row of currentMenuId. It differs from showMenuDelayed, which focuses focusedView instead.
     */
    fun setupMenuExpandedUI(visibility: Int) {
        menuExpanded = true
        // The Handler is bound to the main looper, so the posted block runs on the UI thread even
        // when this is called from another thread.
        Handler(Looper.getMainLooper()).postDelayed({
            setMenusText(visibility)
            setChildrenFocusable(true)
            requestMenuFocus()
        }, 100)
    }

    /**
     * Wires all seven rows. A click moves selection to that row and reports its code. Focus swaps
     * that row's icon between white and the unselected colour. Call it after construction, because
     * the rows exist only after setupMenuUI has inflated them.
     */
    fun setMenuListener(menuItemClickListener: MenuItemClickListener) {
        menuListener = menuItemClickListener
        // Click pattern repeated for every row: deselect the previously clicked row, select this
        // one, record it as currentFocusItem, then call the listener with the row's code, here
        // MENU_HOME (11).
        findViewById<RelativeLayout>(R.id.rlhome).setOnClickListener { view: View ->
            val menuView = selectedItem
            menuView?.isSelected = false
            selectedItem = findViewById<RelativeLayout>(R.id.rlhome)
            findViewById<RelativeLayout>(R.id.rlhome).isSelected = true
            currentFocusItem = findViewById<RelativeLayout>(R.id.rlhome)
            menuListener!!.onMenuItemClick(MENU_HOME)
        }
        // Focus pattern repeated for every row: white icon while focused, unselected colour once
        // focus leaves. Losing focus greys the icon even if it belongs to the current menu, and
        // tintSelectedIcon or highlightCurrentSelectedMenu turn it white again.
        findViewById<RelativeLayout>(R.id.rlhome).onFocusChangeListener =
            OnFocusChangeListener { view: View?, hasFocus: Boolean ->
                if (hasFocus) currentFocusItem = findViewById<RelativeLayout>(R.id.rlhome)
                (findViewById<ImageView>(R.id.civhome)).imageTintList =
                    if (hasFocus) ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.white)
                    ) else ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.left_menu_unselected_color
                        )
                    )

            }
        // Logout reports MENU_LOGOUT (18) through the same path as the other rows. The listener
        // decides what follows.
        findViewById<RelativeLayout>(R.id.rllogout).setOnClickListener { view: View ->
            val menuView = selectedItem
            menuView?.isSelected = false
            selectedItem = findViewById<RelativeLayout>(R.id.rllogout)
            findViewById<RelativeLayout>(R.id.rllogout).isSelected = true
            currentFocusItem = findViewById<RelativeLayout>(R.id.rllogout)
            menuListener!!.onMenuItemClick(MENU_LOGOUT)
        }
        findViewById<RelativeLayout>(R.id.rllogout).onFocusChangeListener =
            OnFocusChangeListener { view: View?, hasFocus: Boolean ->
                if (hasFocus) currentFocusItem = findViewById<RelativeLayout>(R.id.rllogout)
                findViewById<ImageView>(R.id.civLogout).imageTintList = if (hasFocus)
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                else
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.left_menu_unselected_color
                        )
                    )
            }
        // Live TV reports MENU_LIVE_TV (12).
        findViewById<RelativeLayout>(R.id.rllivetv).setOnClickListener { view: View ->
            val menuView = selectedItem
            menuView?.isSelected = false
            selectedItem = findViewById<RelativeLayout>(R.id.rllivetv)
            findViewById<RelativeLayout>(R.id.rllivetv).isSelected = true
            currentFocusItem = findViewById<RelativeLayout>(R.id.rllivetv)
            menuListener!!.onMenuItemClick(MENU_LIVE_TV)
        }
        findViewById<RelativeLayout>(R.id.rllivetv).onFocusChangeListener =
            OnFocusChangeListener { view: View?, hasFocus: Boolean ->
                if (hasFocus) currentFocusItem = findViewById<RelativeLayout>(R.id.rllivetv)
                findViewById<ImageView>(R.id.civlivetv).imageTintList = if (hasFocus)
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                else
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.left_menu_unselected_color
                        )
                    )
            }
        // Shows reports MENU_SHOWS (13).
        findViewById<RelativeLayout>(R.id.rlshows).setOnClickListener { view: View ->
            val menuView = selectedItem
            menuView?.isSelected = false
            selectedItem = findViewById<RelativeLayout>(R.id.rlshows)
            findViewById<RelativeLayout>(R.id.rlshows).isSelected = true
            currentFocusItem = findViewById<RelativeLayout>(R.id.rlshows)
            menuListener!!.onMenuItemClick(MENU_SHOWS)
        }
        findViewById<RelativeLayout>(R.id.rlshows).onFocusChangeListener =
            OnFocusChangeListener { view: View?, hasFocus: Boolean ->
                if (hasFocus) currentFocusItem = findViewById<RelativeLayout>(R.id.rlshows)
                findViewById<ImageView>(R.id.civShows).imageTintList = if (hasFocus)
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                else
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.left_menu_unselected_color
                        )
                    )
            }
        // Movies reports MENU_MOVIES (14).
        findViewById<RelativeLayout>(R.id.rlmovie).setOnClickListener { view: View ->
            val menuView = selectedItem
            menuView?.isSelected = false
            selectedItem = findViewById<RelativeLayout>(R.id.rlmovie)
            findViewById<RelativeLayout>(R.id.rlmovie).isSelected = true
            currentFocusItem = findViewById<RelativeLayout>(R.id.rlmovie)
            menuListener!!.onMenuItemClick(MENU_MOVIES)
        }
        findViewById<RelativeLayout>(R.id.rlmovie).onFocusChangeListener =
            OnFocusChangeListener { view: View?, hasFocus: Boolean ->
                if (hasFocus) currentFocusItem = findViewById<RelativeLayout>(R.id.rlmovie)
                findViewById<ImageView>(R.id.civMovies).imageTintList = if (hasFocus)
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                else
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.left_menu_unselected_color
                        )
                    )
            }
        // Search reports MENU_SEARCH (16).
        findViewById<RelativeLayout>(R.id.rlsearch).setOnClickListener { view: View ->
            val menuView = selectedItem
            menuView?.isSelected = false
            selectedItem = findViewById<RelativeLayout>(R.id.rlsearch)
            findViewById<RelativeLayout>(R.id.rlsearch).isSelected = true
            currentFocusItem = findViewById<RelativeLayout>(R.id.rlsearch)
            menuListener!!.onMenuItemClick(MENU_SEARCH)
        }
        findViewById<RelativeLayout>(R.id.rlsearch).onFocusChangeListener =
            OnFocusChangeListener { view: View?, hasFocus: Boolean ->
                if (hasFocus) currentFocusItem = findViewById<RelativeLayout>(R.id.rlsearch)
                findViewById<ImageView>(R.id.civSearch).imageTintList = if (hasFocus)
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                else
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.left_menu_unselected_color
                        )
                    )
            }
        // Settings reports MENU_SETTINGS (17).
        findViewById<RelativeLayout>(R.id.rlsetting).setOnClickListener { view: View ->
            val menuView = selectedItem
            menuView?.isSelected = false
            selectedItem = findViewById<RelativeLayout>(R.id.rlsetting)
            findViewById<RelativeLayout>(R.id.rlsetting).isSelected = true
            currentFocusItem = findViewById<RelativeLayout>(R.id.rlsetting)
            menuListener!!.onMenuItemClick(MENU_SETTINGS)
        }
        findViewById<RelativeLayout>(R.id.rlsetting).onFocusChangeListener =
            OnFocusChangeListener { view: View?, hasFocus: Boolean ->
                if (hasFocus) currentFocusItem = findViewById<RelativeLayout>(R.id.rlsetting)
                findViewById<ImageView>(R.id.civSetting).imageTintList = if (hasFocus)
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                else
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.left_menu_unselected_color
                        )
                    )
            }
        initListeners()
    }

    fun initListeners() {
    }

    /**
     * Maps currentMenuId to its row using the literal codes, which match the MENU_* constants. It
     * clears focus on the previously recorded row, records the new row and requests focus on it.
     * Example: currentMenuId 16 focuses rlsearch. A code with no branch leaves focus and
     * focusedView unchanged.
     */
    fun requestMenuFocus() {
        when (currentMenuId) {
            11 -> {
                val v = findViewById<RelativeLayout>(R.id.rlhome)
                // If the old row still holds focus, clearing it fires that row's focus listener
                // with hasFocus false, which greys its icon before the new row turns white.
                if (focusedView != null) focusedView!!.clearFocus()
                // Looking up the row's own id inside the row returns the row itself, because
                // findViewById checks the view it is called on first. So focusedView is the same
                // view that receives focus.
                focusedView = v.findViewById<RelativeLayout>(R.id.rlhome)
                v.requestFocus()
            }

            12 -> {
                val v1 = findViewById<RelativeLayout>(R.id.rllivetv)
                if (focusedView != null) focusedView!!.clearFocus()
                focusedView = v1.findViewById<RelativeLayout>(R.id.rllivetv)
                v1.requestFocus()
            }

            13 -> {
                val v2 = findViewById<RelativeLayout>(R.id.rlshows)
                if (focusedView != null) focusedView!!.clearFocus()
                focusedView = v2.findViewById<RelativeLayout>(R.id.rlshows)
                v2.requestFocus()
            }

            14 -> {
                val v3 = findViewById<RelativeLayout>(R.id.rlmovie)
                if (focusedView != null) focusedView!!.clearFocus()
                focusedView = v3.findViewById<RelativeLayout>(R.id.rlmovie)
                v3.requestFocus()
            }

            16 -> {
                val v4 = findViewById<RelativeLayout>(R.id.rlsearch)
                if (focusedView != null) focusedView!!.clearFocus()
                focusedView = v4.findViewById<RelativeLayout>(R.id.rlsearch)
                v4.requestFocus()
            }

            17 -> {
                val v5 = findViewById<RelativeLayout>(R.id.rlsetting)
                if (focusedView != null) focusedView!!.clearFocus()
                focusedView = v5.findViewById<RelativeLayout>(R.id.rlsetting)
                v5.requestFocus()
            }

            18 -> {
                val v6 = findViewById<RelativeLayout>(R.id.rllogout)
                if (focusedView != null) focusedView!!.clearFocus()
                focusedView = v6.findViewById<RelativeLayout>(R.id.rllogout)
                v6.requestFocus()
            }
        }
    }

    /**
     * Hides the indicator right away and marks the menu expanded. After 100 ms it shows the
     * labels, enables focus, optionally focuses the row that onMenuSelected or requestMenuFocus
     * last chose, and finally runs resetMenuState. If focusedView is still null, no focus is
     * requested.
     */
    fun showMenuDelayed(visibility: Int, requestFocus: Boolean) {
        if (indicatorView != null) indicatorView!!.visibility = GONE
        menuExpanded = true
        Handler(Looper.getMainLooper()).postDelayed({
            setMenusText(visibility)
            setChildrenFocusable(true)
            if (requestFocus) {
                focusRequested = true
                focusedView?.requestFocus()
            }
            // Runs after setChildrenFocusable, so the indicator stays hidden and the clicked row
            // is deselected once the menu has opened, while the icon tint set by tintSelectedIcon
            // is kept.
            resetMenuState()
        }, 100)
    }

    /**
     * Runs at once, without the delay used for expanding. The labels keep their visibility but
     * lose their text. setChildrenFocusable(false) also clears focus and reapplies the current
     * menu's highlight.
     */
    fun collapseMenu() {
        menuExpanded = false
        clearMenuTexts()
        setChildrenFocusable(false)
    }

    /**
     * Greys the previously recorded icon, then turns the icon for currentMenuId white and records
     * it. If both are the same icon it is greyed and then whitened, so it ends white.
     * setChildrenFocusable calls this once per child, and repeated calls leave the same result.
     * imageTintList needs API 21, and the annotation silences lint about that.
     */
    @SuppressLint("NewApi")
    fun tintSelectedIcon() {
        when (currentMenuId) {
            11 -> {
                if (selectedIcon != null) {
                    selectedIcon!!.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.left_menu_unselected_color)
                    )
                }
                selectedIcon = findViewById<ImageView>(R.id.civhome)
                val homeIcon = findViewById<ImageView>(R.id.civhome)
                homeIcon?.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.white)
                )
            }

            12 -> {
                if (selectedIcon != null) {
                    selectedIcon!!.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.left_menu_unselected_color)
                    )
                }
                selectedIcon = findViewById<ImageView>(R.id.civlivetv)
                val liveTvIcon = findViewById<ImageView>(R.id.civlivetv)
                liveTvIcon?.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.white)
                )
            }

            13 -> {
                if (selectedIcon != null) {
                    selectedIcon!!.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.left_menu_unselected_color)
                    )
                }
                selectedIcon = findViewById<ImageView>(R.id.civShows)
                val showsIcon = findViewById<ImageView>(R.id.civShows)
                showsIcon?.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.white)
                )
            }

            14 -> {
                if (selectedIcon != null) {
                    selectedIcon!!.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.left_menu_unselected_color)
                    )
                }
                selectedIcon = findViewById<ImageView>(R.id.civMovies)
                val moviesIcon = findViewById<ImageView>(R.id.civMovies)
                moviesIcon?.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.white)
                )
            }

            16 -> {
                if (selectedIcon != null) {
                    selectedIcon!!.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.left_menu_unselected_color)
                    )
                }
                selectedIcon = findViewById<ImageView>(R.id.civSearch)
                val searchIcon = findViewById<ImageView>(R.id.civSearch)
                searchIcon?.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.white)
                )
            }

            17 -> {
                if (selectedIcon != null) {
                    selectedIcon!!.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.left_menu_unselected_color)
                    )
                }
                selectedIcon = findViewById<ImageView>(R.id.civSetting)
                val settingIcon = findViewById<ImageView>(R.id.civSetting)
                settingIcon?.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.white)
                )
            }

            18 -> {
                if (selectedIcon != null) {
                    selectedIcon!!.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.left_menu_unselected_color)
                    )
                }
                selectedIcon = findViewById<ImageView>(R.id.civLogout)
                val logoutIcon = findViewById<ImageView>(R.id.civLogout)
                logoutIcon?.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.white)
                )
            }
        }
    }

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
    }

    /**
     * With isVisible false, only focusRequested is reset. Otherwise the MenuType picks a code and
     * target row. Example: MOVIES sets currentMenuId to 14 and focusedView to rlmovie,
     * highlightCurrentSelectedMenu then whitens civMovies and records olvmovies, and the view
     * model is asked for MOVIES data. A type with no branch keeps the previous code and row but
     * still highlights, records the type and requests data.
     */
    fun onMenuSelected(menuData: View?, isVisible: Boolean, selectedMenu: MenuType) {
        // Cleared before the isVisible check, so even a call that changes nothing else resets it.
        if (focusRequested) focusRequested = false
        if (isVisible) {
            when (selectedMenu) {
                MenuType.HOME -> {
                    currentMenuId = MENU_HOME
                    focusedView = findViewById<RelativeLayout>(R.id.rlhome)
                }

                MenuType.SEARCH -> {
                    currentMenuId = MENU_SEARCH
                    focusedView = findViewById<RelativeLayout>(R.id.rlsearch)
                }

                MenuType.SETTINGS -> {
                    currentMenuId = MENU_SETTINGS
                    focusedView = findViewById<RelativeLayout>(R.id.rlsetting)
                }

                MenuType.LOGOUT -> {
                    currentMenuId = MENU_LOGOUT
                    focusedView = findViewById<RelativeLayout>(R.id.rllogout)
                }

                MenuType.SHOWS -> {
                    currentMenuId = MENU_SHOWS
                    focusedView = findViewById<RelativeLayout>(R.id.rlshows)
                }

                MenuType.MOVIES -> {
                    currentMenuId = MENU_MOVIES
                    focusedView = findViewById<RelativeLayout>(R.id.rlmovie)
                }

                MenuType.LIVE_TV -> {
                    currentMenuId = MENU_LIVE_TV
                    focusedView = findViewById<RelativeLayout>(R.id.rllivetv)
                }

                else -> {
                }
            }

            // Highlighting runs before the data request, so the icon reflects the new menu even if
            // loading takes time.
            highlightCurrentSelectedMenu()

            this.selectedMenu = selectedMenu
            mBrowserViewModel.getMenuData(selectedMenu)
            Log.e(TAG, "onMenuClick: ....2")

            // The flag is shared by all instances, so if any LeftMenuView marked it expanded, this
            // call does not expand this one. Expansion here passes false, so focus stays where it
            // is.
            if (!menuExpanded) {
                Log.e(TAG, "onMenuClick: ....3")
                showMenuDelayed(View.VISIBLE, false)
            }
        }
    }

    /**
     * Counterpart of resetMenuState: marks the recorded icon selected and white, shows the
     * recorded indicator, and reselects the last clicked row. Each step is skipped when its
     * reference is still null.
     */
    fun highlightSelected() {
        if (selectedIcon != null) selectedIcon!!.isSelected = true
        if (selectedIcon != null) selectedIcon!!.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                context, R.color.white
            )
        )
        Log.e(
            TAG,
            "highLightSelected: previousFocusedView :-> ${if (focusedView != null) resources.getResourceName(focusedView!!.id) else null}"
        )

        if (indicatorView != null) indicatorView!!.visibility = VISIBLE
        if (selectedItem != null) selectedItem!!.isSelected = true
    }

    /**
     * Loops over direct children. Disabling clears each child's focus and reapplies
     * highlightCurrentSelectedMenu, so the current icon turns white again after the focus listener
     * greys it. Enabling gives each child the hover drawable and runs tintSelectedIcon. With one
     * inflated root, each branch runs once.
     */
    fun setChildrenFocusable(visible: Boolean) {
        val viewGroupChildren = childCount
        for (childIndex in 0 until viewGroupChildren) {
            val view = getChildAt(childIndex)
            view.isFocusable = visible
            view.isFocusableInTouchMode = visible
            if (!visible) {
                view.clearFocus()
                highlightCurrentSelectedMenu()
            } else {
                view.setBackgroundColor(Color.TRANSPARENT)
                // This drawable replaces the transparent colour set on the previous line as the
                // child's background.
                view.background =
                    ContextCompat.getDrawable(view.context, R.drawable.drawable_menu_hover)
                tintSelectedIcon()
            }
        }
    }

    @SuppressLint("NewApi")
    fun highlightCurrentSelectedMenu() {
        Log.e(TAG, "highlightCurrentSelectedMenu: currentSelected :-> $currentMenuId")
        Log.e(
            TAG,
            "highlightCurrentSelectedMenu: previousFocusedImageView :-> ${if (selectedIcon != null) resources.getResourceName(selectedIcon!!.id) else null}"
        )
        if (indicatorView != null) indicatorView!!.visibility = GONE
        when (currentMenuId) {
            MENU_HOME -> {
                findViewById<ImageView>(R.id.civhome).imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.white)
                )
                // tintSelectedIcon also records selectedIcon without touching indicatorView. After
                // it has run for the same code, this return can leave indicatorView pointing at
                // the row recorded earlier.
                if (selectedIcon != null && selectedIcon!!.id == R.id.civhome) return
                if (selectedIcon != null && !keepSelection) {
                    selectedIcon?.isSelected = false
                    selectedIcon?.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context, R.color.left_menu_unselected_color
                        )
                    )
                }
                selectedIcon = findViewById<ImageView>(R.id.civhome)
                indicatorView = findViewById<View>(R.id.olvhome)
            }

            MENU_LIVE_TV -> {
                findViewById<ImageView>(R.id.civlivetv).imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.white)
                )
                if (selectedIcon != null && selectedIcon!!.id == R.id.civlivetv) return
                if (selectedIcon != null && !keepSelection) {
                    selectedIcon?.isSelected = false
                    selectedIcon?.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context, R.color.left_menu_unselected_color
                        )
                    )
                }
                selectedIcon = findViewById<ImageView>(R.id.civlivetv)
                indicatorView = findViewById<View>(R.id.olvlivetv)
            }

            MENU_SHOWS -> {
                findViewById<ImageView>(R.id.civShows).imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.white)
                )
                if (selectedIcon != null && selectedIcon!!.id == R.id.civShows) return
                if (selectedIcon != null && !keepSelection) {
                    selectedIcon?.isSelected = false
                    selectedIcon?.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context, R.color.left_menu_unselected_color
                        )
                    )
                }
                selectedIcon = findViewById<ImageView>(R.id.civShows)
                indicatorView = findViewById<View>(R.id.olvshows)
            }

            MENU_MOVIES -> {
                findViewById<ImageView>(R.id.civMovies).imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.white)
                )
                if (selectedIcon != null && selectedIcon!!.id == R.id.civMovies) return
                if (selectedIcon != null && !keepSelection) {
                    selectedIcon?.isSelected = false
                    selectedIcon?.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context, R.color.left_menu_unselected_color
                        )
                    )
                }
                selectedIcon = findViewById<ImageView>(R.id.civMovies)
                indicatorView = findViewById<View>(R.id.olvmovies)
            }

            MENU_SEARCH -> {
                findViewById<ImageView>(R.id.civSearch).imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.white)
                )
                if (selectedIcon != null && selectedIcon!!.id == R.id.civSearch) return
                if (selectedIcon != null && !keepSelection) {
                    selectedIcon?.isSelected = false
                    selectedIcon?.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context, R.color.left_menu_unselected_color
                        )
                    )
                }
                selectedIcon = findViewById<ImageView>(R.id.civSearch)
                indicatorView = findViewById<View>(R.id.olvsearch)
            }

            MENU_SETTINGS -> {
                findViewById<ImageView>(R.id.civSetting).imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.white)
                )
                if (selectedIcon != null && selectedIcon!!.id == R.id.civSetting) return
                if (selectedIcon != null && !keepSelection) {
                    selectedIcon?.isSelected = false
                    selectedIcon?.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context, R.color.left_menu_unselected_color
                        )
                    )
                }
                selectedIcon = findViewById<ImageView>(R.id.civSetting)
                indicatorView = findViewById<View>(R.id.olvsetting)
            }

            MENU_LOGOUT -> {
                findViewById<ImageView>(R.id.civLogout).imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.white)
                )
                if (selectedIcon != null && selectedIcon!!.id == R.id.civLogout) return
                if (selectedIcon != null && !keepSelection) {
                    selectedIcon?.isSelected = false
                    selectedIcon?.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context, R.color.left_menu_unselected_color
                        )
                    )
                }
                selectedIcon = findViewById<ImageView>(R.id.civLogout)
                indicatorView = findViewById<View>(R.id.olvlogout)
            }
        }
    }

    /**
     * Hides the indicator and deselects the last clicked row. Icon tints and the recorded
     * references are kept, so highlightSelected can restore both.
     */
    fun resetMenuState() {
        if (indicatorView != null) indicatorView!!.visibility = GONE
        if (selectedItem != null) selectedItem!!.isSelected = false
    }

    /**
     * Empties all seven labels but leaves their visibility as it was. setMenusText writes the
     * titles back from menuTitles on the next expand.
     */
    fun clearMenuTexts() {
        findViewById<AppCompatTextView>(R.id.tvLiveTv).text = ""
        findViewById<AppCompatTextView>(R.id.tvshows).text = ""
        findViewById<AppCompatTextView>(R.id.tvsearch).text = ""
        findViewById<AppCompatTextView>(R.id.tvmovies).text = ""
        findViewById<AppCompatTextView>(R.id.tvsettings).text = ""
        findViewById<AppCompatTextView>(R.id.tvhome).text = ""
        findViewById<AppCompatTextView>(R.id.tvlogout).text = ""
    }

    /**
     * Only forwards a request for extra menu data to the shared view model. Results reach
     * observers of that model, not this view.
     */
    fun setupExtraMenu(lifecycleOwner: LifecycleOwner) {
        mBrowserViewModel.getExtraMenuData()
    }

    /**
     * A fun interface, so callers can pass a lambda. It receives one of the MENU_* codes (11 to 14
     * or 16 to 18) from a row click.
     */
    fun interface MenuItemClickListener {
        fun onMenuItemClick(id: Int)
    }

    companion object {
        const val TAG = "LeftMenuView"

        /**
         * Codes run from 11 to 18, with 15 held by MENU_RESERVED. No branch in this class handles
         * 15, and requestMenuFocus and tintSelectedIcon match the other codes by literal value.
         */
        const val MENU_RESERVED: Int = 15
        const val MENU_HOME: Int = 11
        const val MENU_LIVE_TV: Int = 12
        const val MENU_SHOWS: Int = 13
        const val MENU_MOVIES: Int = 14
        const val MENU_SEARCH: Int = 16
        const val MENU_SETTINGS: Int = 17
        const val MENU_LOGOUT: Int = 18
        /**
         * One flag for the whole process, starting true. setupMenuExpandedUI, showMenuDelayed,
         * collapseMenu and setMenuExpanded all write it, so every instance sees the last write.
         */
        private var menuExpanded = true

        fun getMenuExpanded(): Boolean {
            return menuExpanded
        }

        /**
         * Changes only the flag. No labels, focus or tints are updated, so the next onMenuSelected
         * may skip expanding a menu that is still collapsed on screen.
         */
        fun setMenuExpanded(menuExpanded: Boolean) {
            LeftMenuView.menuExpanded = menuExpanded
        }

        /**
         * Casts animatedValue to Int, so the animator has to be built with ValueAnimator.ofInt. An
         * ofFloat animator makes this throw ClassCastException. Example: ofInt(80, 300) sets the
         * width frame by frame from 80 px to 300 px. requestLayout is needed for the new width to
         * take effect.
         */
        private fun setAnimatedWidth(view: View, animation: ValueAnimator) {
            val layoutParams = view.layoutParams
            layoutParams.width = animation.animatedValue as Int
            view.requestLayout()
        }

        /**
         * Overrides the caller's interpolator and duration with an accelerating 100 ms run and
         * starts at once. Each call adds another update listener, so passing the same animator
         * twice makes both listeners set the width on every frame.
         */
        fun animateWidth(view: View, valueAnimator: ValueAnimator) {
            valueAnimator.addUpdateListener { animation: ValueAnimator ->
                setAnimatedWidth(
                    view,
                    animation
                )
            }
            valueAnimator.setInterpolator(AccelerateInterpolator())
            valueAnimator.setDuration(100)
            valueAnimator.start()
        }
    }
}
