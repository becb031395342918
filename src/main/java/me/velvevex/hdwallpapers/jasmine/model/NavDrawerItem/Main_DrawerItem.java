/*
 * Main drawer entry: a title plus the drawable resource ID shown as its row icon.
 */
package me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem;

public class Main_DrawerItem extends DrawerItem{

    public int imageResourceID;

    public Main_DrawerItem(String title, int imageResourceID) {
        this.title = title;
        this.imageResourceID = imageResourceID;
    }
}
