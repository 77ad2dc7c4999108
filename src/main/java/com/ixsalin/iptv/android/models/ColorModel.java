/*
 * Holds nine colour ints. Each is written through its own setter and read straight from its public
 * field, since there are no getters. Any field never set stays 0.
 */
package com.ixsalin.iptv.android.models;

/**
 * The app's theme colours, sent as JSON to the recording plugin.
 */
public class ColorModel {
    /**
     * The field names, underscores included, are what a field-based JSON writer emits as keys, so
     * renaming a field changes the JSON that is sent.
     */
    public int unselected_btn_color;
    public int unselected_categoryList;
    public int selected_color;
    public int focused_selected_color;
    public int selected_categoryList;
    public int secondary_text_color;
    public int color_dialog_bg;
    public int tab_selected;
    public int focused_color;

    public void setUnselected_btn_color(int v) { unselected_btn_color = v; }
    public void setUnselected_categoryList(int v) { unselected_categoryList = v; }
    public void setSelected_color(int v) { selected_color = v; }
    public void setFocused_selected_color(int v) { focused_selected_color = v; }
    public void setSelected_categoryList(int v) { selected_categoryList = v; }
    public void setSecondary_text_color(int v) { secondary_text_color = v; }
    public void setColor_dialog_bg(int v) { color_dialog_bg = v; }
    public void setTab_selected(int v) { tab_selected = v; }
    public void setFocused_color(int v) { focused_color = v; }
}
