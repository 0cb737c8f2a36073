package com.priterex.essentialkit.appshortcuts;

/** Hears the identifier of a launcher shortcut that the user tapped. */
public interface IAppShortcutClickListener {
    void onClick(String identifier);
}
