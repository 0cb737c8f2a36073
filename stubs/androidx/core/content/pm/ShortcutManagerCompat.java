package androidx.core.content.pm;

import android.content.Context;
import android.content.pm.ShortcutManager;
import android.os.Build;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for androidx.core's ShortcutManagerCompat (not served here): hands on to the
 * platform's ShortcutManager.
 */
public class ShortcutManagerCompat {

    public static boolean pushDynamicShortcut(Context context, ShortcutInfoCompat shortcut) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            manager.pushDynamicShortcut(shortcut.toShortcutInfo());
            return true;
        }
        // Below R, androidx first drops the oldest shortcut once the limit is reached, and this
        // stub does not.
        return manager.addDynamicShortcuts(Collections.singletonList(shortcut.toShortcutInfo()));
    }

    public static void removeDynamicShortcuts(Context context, List<String> shortcutIds) {
        context.getSystemService(ShortcutManager.class).removeDynamicShortcuts(shortcutIds);
    }
}
