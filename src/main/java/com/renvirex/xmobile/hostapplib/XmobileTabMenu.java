package com.renvirex.xmobile.hostapplib;

import android.view.View;

import java.util.ArrayList;

public class XmobileTabMenu {
    private boolean isVisible;
    private ArrayList<XmobileMenuItem> items;
    private int selectionHighlightResId;
    private int selectedItem;

    public XmobileTabMenu() {
        items = new ArrayList<XmobileMenuItem>();
        // -1 means no highlight resource has been set.
        selectionHighlightResId = -1;
        // -1 means no item is selected.
        selectedItem = -1;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
    
    /**
    Add a menu item to the menu bar and store its position in the item. */
    public void addMenuItem(XmobileMenuItem item) {
        // The index equals the list position because items are only ever appended. Example: the
        // third item added gets index 2.
        item.setIndex(items.size());
        items.add(item);
    }
    
    /**
    Get menu item. */
    public XmobileMenuItem getItem(final int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getSize()-1, including -1.
        return items.get(index);
    }
    
    /**
    Return number of menu items */
    public int getSize() {
        return items.size();
    }
    
    /**
    Select one of the menu items by its index. */
    public void setSelectedItem(final int index) {
        // The index is not range-checked, and -1 clears the selection.
        this.selectedItem = index;
    }
    
    /**
    Select the menu item whose layout id matches the id of the given View. If none matches, no item is selected. */
    public void setSelectedItem(final View view) {
        selectedItem = -1;
        // If several items share a layout id, the first one wins.
        for(int i = 0; i < items.size(); ++i) {
            if (items.get(i).getLayoutId() == view.getId()) {
                selectedItem = i;
                break;
            }
        }
    }

    /**
     * Returns the current selected item. Returns -1 if no Item is selected.
     */
    public int getSelectedItem() {
        return selectedItem;
    }
    
    /**
    Set the highlight resource for the selected menu item. */
    public void setSelectionHighlightResId(int selectionHighlightResId) {
        this.selectionHighlightResId = selectionHighlightResId;
    }

    public int getSelectionHighlightResId() {
        return selectionHighlightResId;
    }

}
