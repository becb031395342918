/*
 * Suggested-app drawer entry holding the app's name, icon address, ID and store page address; the
 * constructor also copies appName into the inherited title.
 */
package me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem;

public class SuggestedApp_DrawerItem extends DrawerItem {

    public String appName;
    public String appIconAddress;
    public String appID;
    public String appAddress;

    public SuggestedApp_DrawerItem(String appName, String appIconAddress, String appID,String appAddress) {
        this.appName = appName;
        this.appIconAddress = appIconAddress;
        this.appID = appID;
        this.appAddress = appAddress;

        this.title = appName;
    }
}
