/*
 * Backs a list view with a menu's items while skipping the item the menu reports as expanded.
 * updateHiddenIndex finds that item's position among the non-action items and stores it in
 * hiddenIndex. getCount subtracts one for it, and getItem shifts positions at or past it, so the
 * expanded item is never shown. notifyDataSetChanged recomputes the index before notifying, which
 * keeps the count and the items in step.
 */
package unnamed;

import android.support.v7.view.menu.ListMenuItemView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.MenuView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
* An adapter that lists the items of a menu, leaving out the expanded item.
*/
public class MenuAdapter extends BaseAdapter {
    public MenuBuilder menu;
    /**
     * Holds -1 when no item is hidden; otherwise it holds the expanded item's index within the
     * non-action items.
     */
    public int hiddenIndex = -1;
    public final boolean showAllItems;
    public boolean forceShowIcon;
    public final LayoutInflater inflater;
    public final int itemLayoutRes;

   public MenuAdapter(MenuBuilder menu, LayoutInflater inflater, boolean showAllItems, int itemLayoutRes) {
        this.showAllItems = showAllItems;
        this.inflater = inflater;
        this.menu = menu;
        this.itemLayoutRes = itemLayoutRes;
        // This call must follow the assignment of menu, because it reads the menu's expanded item.
        updateHiddenIndex();
    }

    public void updateHiddenIndex() {
        MenuItemImpl expandedItem = menu.getExpandedItem();
        if (expandedItem != null) {
            ArrayList<MenuItemImpl> items = menu.getNonActionItems();
            int count = items.size();
            for (int i = 0; i < count; i++) {
                MenuItemImpl item = items.get(i);
                if (item == expandedItem) {
                    hiddenIndex = i;
                    return;
                }
            }
        }
        // Reached when the menu has no expanded item, or when that item is not among the
        // non-action items.
        hiddenIndex = -1;
    }

    public MenuBuilder getMenu() {
        return menu;
    }

    public MenuItemImpl getItem(int position) {
        ArrayList<MenuItemImpl> items = showAllItems ? menu.getNonActionItems() : menu.getVisibleItems();
        int index = position;
        // Example: with hiddenIndex 2, positions 0 and 1 map to indexes 0 and 1, and position 2
        // maps to index 3, which skips the hidden item.
        if (hiddenIndex >= 0 && index >= hiddenIndex) {
            index++;
        }
        return items.get(index);
    }

    public void setForceShowIcon(boolean forceShow) {
        forceShowIcon = forceShow;
    }

    public int getCount() {
        ArrayList<MenuItemImpl> items = showAllItems ? menu.getNonActionItems() : menu.getVisibleItems();
        if (hiddenIndex < 0) {
            return items.size();
        }
        return items.size() - 1;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutRes, parent, false);
        }
        int currGroupId = getItem(position).getGroupId();
        int previousPosition = position - 1;
        // The first row compares its group with itself, so it never gets a divider. A later row
        // gets one only when the menu enables group dividers and its group differs from the row
        // above.
        int previousGroupId = previousPosition >= 0 ? getItem(previousPosition).getGroupId() : currGroupId;
        ((ListMenuItemView) convertView).setGroupDividerEnabled(menu.isGroupDividerEnabled() && currGroupId != previousGroupId);
        MenuView.ItemView listItemView = (MenuView.ItemView) convertView;
        if (forceShowIcon) {
            ((ListMenuItemView) convertView).setForceShowIcon(true);
        }
        listItemView.initialize(getItem(position), 0);
        return convertView;
    }

    public void notifyDataSetChanged() {
        // The hidden index is refreshed first, so getCount and getItem see the new expanded item
        // when the list redraws.
        updateHiddenIndex();
        super.notifyDataSetChanged();
    }
}
