package com.priterex.essentialkit.appshortcuts;

/** Delivers the shortcut launch recorded before Initialize to the registered listener. */
class LaunchedShortcutNotifier implements Runnable {

    @Override
    public void run() {
        if (AppShortcuts.clickListener != null && AppShortcuts.launchedShortcut != null)
            AppShortcuts.clickListener.onClick(AppShortcuts.launchedShortcut);
    }
}
