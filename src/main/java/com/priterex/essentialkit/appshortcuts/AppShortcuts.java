/*
 * Publishes and removes dynamic launcher shortcuts, and passes taps on them to one static click
 * listener. Each shortcut carries an intent to AppShortcutRedirectActivity, with the shortcut
 * identifier stored as an extra. setLaunchedShortcut stores that identifier and forwards it when a
 * listener exists. Initialize installs the listener and replays a stored identifier after a short
 * delay. The listener and the last launched identifier are static, so every instance shares them.
 */
package com.priterex.essentialkit.appshortcuts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.priterex.essentialkit.utilities.ApplicationUtil;
import com.priterex.essentialkit.utilities.StringUtil;
import com.priterex.essentialkit.utilities.common.annotations.RunOnUiThread;
import com.priterex.essentialkit.utilities.common.interfaces.IFeature;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AppShortcuts implements IFeature {

    private final String ACTION_APP_SHORTCUT_OPEN = "com.priterex.appshortcuts.OPEN";

    private Context context;

    public static final String IDENTIFIER_KEY = "identifier";

    /**
     * Static so that the static setLaunchedShortcut can reach it without an instance; each
     * Initialize call replaces it.
     */
    public static IAppShortcutClickListener clickListener;

    /**
     * Remembered so that a tap delivered before Initialize runs can still reach the listener once
     * one is set.
     */
    static String launchedShortcut;

    // region Shortcut Clicks

    public static void setLaunchedShortcut(String identifier) {
        // Stored before notifying, so when no listener exists yet this value is the only record of
        // the tap.
        launchedShortcut = identifier;
        if (clickListener != null)
            clickListener.onClick(identifier);
    }

    // endregion

    // region Preparation

    public AppShortcuts(Activity context) {
        this.context = context;
    }

    // endregion

    // region AppShortcuts Methods

    public void Initialize(IAppShortcutClickListener listener) {
        clickListener = listener;

        // Deliver the shortcut that launched the app after a short delay.
        if (launchedShortcut != null)
            ApplicationUtil.fireAfterDelay(new LaunchedShortcutNotifier(), 100);
    }

    @RunOnUiThread
    public void Add(AppShortcutItem item) {
        Intent shortcutIntent = new Intent(context, AppShortcutRedirectActivity.class);
        shortcutIntent.setAction(ACTION_APP_SHORTCUT_OPEN);
        shortcutIntent.putExtra(IDENTIFIER_KEY, item.identifier);

        Uri iconURI = null;
        if (StringUtil.isNullOrEmpty(item.iconFileName ) == false ) {
            String rawIconName = StringUtil.getFileNameWithoutExtension(item.iconFileName.toLowerCase());
            rawIconName = rawIconName.replace("-", "_");
            rawIconName = rawIconName.replace(" ", "_");
            iconURI = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + rawIconName);
        }

        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, item.identifier)
                .setShortLabel(item.title)
                .setLongLabel(item.subtitle)
                .setIntent(shortcutIntent);

        if (iconURI != null) {
            // try-with-resources closes the stream; an IOException, including a missing raw
            // resource, becomes an unchecked RuntimeException, so Add fails instead of pushing a
            // shortcut without its icon.
            try (InputStream iconStream = context.getContentResolver().openInputStream(iconURI)) {
                builder.setIcon(IconCompat.createWithBitmap(BitmapFactory.decodeStream(iconStream)));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // Pushing a shortcut whose identifier is already in use updates that shortcut instead of
        // adding a second one.
        ShortcutManagerCompat.pushDynamicShortcut(context, builder.build());
    }

    @RunOnUiThread
    public void Remove(String identifier) {
        // removeDynamicShortcuts takes a list, so the single identifier is wrapped in one.
        ArrayList<String> idList = new ArrayList<String>();
        idList.add(identifier);
        ShortcutManagerCompat.removeDynamicShortcuts(context, idList);
    }

    @Override
    public String getFeatureName() {
        return "App Shortcuts";
    }

    // endregion
}
