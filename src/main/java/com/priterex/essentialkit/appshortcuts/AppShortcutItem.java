package com.priterex.essentialkit.appshortcuts;

/** A launcher shortcut that Unity asks AppShortcuts to publish. */
public class AppShortcutItem {

    public String identifier;
    public String title;
    public String subtitle;
    /** File name of the icon among the raw resources, or null for none. */
    public String iconFileName;

    public AppShortcutItem(String identifier, String title, String subtitle, String iconFileName) {
        this.identifier = identifier;
        this.title = title;
        this.subtitle = subtitle;
        this.iconFileName = iconFileName;
    }
}
