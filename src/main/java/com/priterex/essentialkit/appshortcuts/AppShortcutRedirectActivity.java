package com.priterex.essentialkit.appshortcuts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a launcher shortcut: hands its identifier to AppShortcuts, brings up the app's own
 * launch activity and finishes.
 */
public class AppShortcutRedirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppShortcuts.setLaunchedShortcut(getIntent().getStringExtra(AppShortcuts.IDENTIFIER_KEY));

        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null)
            startActivity(launch);
        finish();
    }
}
