package com.jalnoza.jalnoza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Runs the app as its users do, one signed-in "phone" after another in this JVM. */
final class Phones {
    private Phones() {
    }

    static JalnoZa app() {
        return (JalnoZa) RuntimeEnvironment.getApplication();
    }

    /** A player id no earlier test used, so rows on the shared server don't mix. */
    static String newPlayerId(String name) {
        return name + "-" + UUID.randomUUID();
    }

    /** Runs the main looper, where the SDKs' callbacks arrive, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The launcher activity, as the app's icon starts it. */
    static ActivityController<MainActivity> launch() {
        JalnoZa app = app();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch);
    }

    /** Starts the home screen on a "phone" whose player signs in to Play Games there. */
    static MainActivity signIn(String playerId, String name) {
        app().setGoogleApiClient(null);
        GoogleApiClient.signInAs(playerId, name);
        MainActivity home = launch().setup().get();
        idleUntil(() -> app().getGoogleApiClient().isConnected());
        idleFor(300);
        return home;
    }
}
