/*
 * Runs one Robolectric test in which a plain activity stands in for the game and calls each
 * plug-in in turn: screen recording, launcher shortcuts, cloud saves and the store link. Every
 * result is printed with an "[example]" prefix. The recording step goes through the consent
 * activity and feeds it a granted result. It then builds and runs the started service by hand,
 * because Robolectric starts nothing on its own. Steps that read started intents pop them from the
 * one activity's shadow queue, so anything an earlier step leaves there would show up in a later
 * one.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import com.priterex.essentialkit.appshortcuts.AppShortcutItem;
import com.priterex.essentialkit.appshortcuts.AppShortcuts;
import com.priterex.essentialkit.cloudservices.CloudServices;
import com.priterex.essentialkit.cloudservices.ICloudServices;
import com.priterex.essentialkit.utilities.common.BytesWrapper;
import com.valrilor.cinematic.CinematicConsentActivity;
import com.valrilor.cinematic.CinematicRecorder;
import com.valrilor.cinematic.CinematicRecorderService;

import deeplink.PlayStoreHandler;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the Unity game's part: its activity calls the plug-ins as Unity would, and each line printed
 * is what the plug-ins and the Android host (Robolectric) give back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so it is live and can start
        // activities and services and hand out system services.
        Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
        record(unity);
        shortcuts(unity);
        cloud(unity);
        playStore(unity);
    }

    private void record(Activity unity) {
        print("recorder available: " + CinematicRecorder.isAvailable(unity));
        // start does not record at once: the consent activity it launches is recorded by the
        // shadow, and the next step builds that activity from the same intent.
        CinematicRecorder.start(unity, "Recorder", 30);

        // The consent screen asks the system for leave to capture the screen; the user grants it,
        // and the system answers with a projection token.
        CinematicConsentActivity consent = Robolectric.buildActivity(CinematicConsentActivity.class,
                shadowOf(unity).getNextStartedActivity()).setup().get();
        Bundle token = new Bundle();
        token.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        // receiveResult replays the consent activity's own request intent with RESULT_OK, so its
        // result handler runs as if the user had granted capture.
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtras(token));

        // The consent activity is expected to have started the recorder service; the service is
        // built from that intent and given start command 1 by hand.
        ServiceController<CinematicRecorderService> service = Robolectric.buildService(
                CinematicRecorderService.class, shadowOf(consent).getNextStartedService()).create().startCommand(0, 1);
        // Runs every main-looper task due within the next 800 ms of fake time, so work posted
        // before the stop gets to run.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);

        CinematicRecorder.stop(unity);
        // stop only sends an intent; delivering it to the same service instance as start command 2
        // matches how the system treats a service that is already running.
        service.withIntent(shadowOf(unity).getNextStartedService()).startCommand(0, 2);
        // Robolectric's MediaRecorder encodes nothing, so the recorder finds no output file.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
            print("Unity received: " + item.msg);
    }

    private void shortcuts(Activity unity) {
        AppShortcuts shortcuts = new AppShortcuts(unity);
        shortcuts.Add(new AppShortcutItem("daily", "Daily reward", "Claim today's reward", null));
        shortcuts.Add(new AppShortcutItem("shop", "Shop", "Open the shop", null));
        shortcuts.Remove("daily");
        // The list comes from the platform's ShortcutManager, not from AppShortcuts, so it shows
        // what was really published after two adds and one remove.
        for (ShortcutInfo info : unity.getSystemService(ShortcutManager.class).getDynamicShortcuts())
            print("launcher holds: " + info.getId() + " \"" + info.getShortLabel() + "\" / \""
                    + info.getLongLabel() + "\" -> " + info.getIntent().getComponent().getShortClassName());
    }

    private void cloud(Activity unity) {
        CloudServices cloud = new CloudServices(unity);
        // The listener prints the player id each time it is called.
        cloud.setUserChangedListener(player -> print("cloud player: " + player));
        // The first sync of a session signs in and takes the server copy as the local one.
        sync(cloud);
        cloud.setString("name", "Ada");
        cloud.setLong("coins", 1250);
        cloud.setDouble("volume", 0.8);
        cloud.setBool("tutorial_done", true);
        // One value of each kind, from string to bytes, is set, so the read-back below covers
        // every getter.
        cloud.setByteArray("avatar", new BytesWrapper(new byte[] {1, 2, 3}));
        sync(cloud);

        // A new instance reads the persistent local copy that the sync left behind.
        CloudServices again = new CloudServices(unity);
        // The bytes are shown with Arrays.toString, so a good round trip prints [1, 2, 3].
        print("cloud values: name=" + again.getString("name") + " coins=" + again.getLong("coins")
                + " volume=" + again.getDouble("volume") + " tutorial_done=" + again.getBool("tutorial_done")
                + " avatar=" + java.util.Arrays.toString(again.getByteArray("avatar").getBytes()));
    }

    private void sync(CloudServices cloud) {
        // Each call to synchronize passes true as its second argument.
        cloud.synchronize(new ICloudServices.ISyncronizeListener() {
            @Override
            public void onSuccess() {
                print("cloud sync: success");
            }

            @Override
            public void onFailure(String error) {
                print("cloud sync: failed, " + error);
            }
        }, true);
        // Idling the main looper delivers callbacks posted there before sync returns; without it,
        // the success or failure line would print late or never.
        ShadowLooper.idleMainLooper();
    }

    private void playStore(Activity unity) {
        // The device has the store app, which views https links.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // The store component must exist before a filter can be attached to it. With the filter in
        // place, package manager queries for an https VIEW intent resolve to that component.
        shadowOf(unity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(unity.getPackageManager()).addIntentFilterForActivity(store, filter);

        PlayStoreHandler handler = new PlayStoreHandler();
        Uri link = Uri.parse("market://details?id=com.example.game");
        print("play store handles " + link + ": " + handler.canHandle(link));
        // The callback prints the handler's result.
        handler.handle(unity, link, result -> print("play store result: " + result));
        // Reads the activity that handle started, if any.
        Intent started = shadowOf(unity).getNextStartedActivity();
        // A launch of nothing prints "nothing"; otherwise the intent's package (which may be null)
        // and data.
        print("started: " + (started == null ? "nothing" : started.getPackage() + " " + started.getData()));
    }
}
