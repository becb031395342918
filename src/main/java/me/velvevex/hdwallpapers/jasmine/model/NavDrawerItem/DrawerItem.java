/*
 * Base for drawer entries, holding the title that both item kinds set.
 */
package me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem;

public class DrawerItem {

    public String title;

}
