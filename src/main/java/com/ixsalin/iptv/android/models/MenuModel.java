/*
 * A bean for one menu entry, with a no-argument constructor and a full one. MenuLoadTask loads
 * lists of these from the database's shownMenus and passes them to MenuListAdapter.
 */
package com.ixsalin.iptv.android.models;

/**
 * An entry of the dashboard's menu row; menuConstant says what a click opens.
 */
public class MenuModel {
    private int menuConstant;
    private String menuName;
    private boolean menuShown;

    /**
     * Leaves menuConstant at 0, menuName null and menuShown false.
     */
    public MenuModel() {
    }

    public MenuModel(int menuConstant, String menuName, boolean menuShown) {
        this.menuConstant = menuConstant;
        this.menuName = menuName;
        this.menuShown = menuShown;
    }

    public int getMenuConstant() { return menuConstant; }
    public void setMenuConstant(int menuConstant) { this.menuConstant = menuConstant; }
    public String getMenuName() { return menuName; }
    public void setMenuName(String menuName) { this.menuName = menuName; }
    public boolean isMenuShown() { return menuShown; }
    public void setMenuShown(boolean menuShown) { this.menuShown = menuShown; }

    @Override
    public String toString() {
        // Shows the constant and the name but leaves out menuShown.
        return "MenuModel{" + menuConstant + ", " + menuName + "}";
    }
}
