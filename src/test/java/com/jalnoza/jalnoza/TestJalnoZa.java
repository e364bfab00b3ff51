package com.jalnoza.jalnoza;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.api.GoogleApiClient;
import com.parse.ParseTestAccess;

import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

/**
 * The app's own application, on a device that grants what it asks for; the SDKs' static state of an
 * earlier test is cleared first, as a new process would have it.
 */
public class TestJalnoZa extends JalnoZa {
    @Override
    public void onCreate() {
        ShadowApplication shadow = shadowOf(this);
        shadow.grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        shadow.declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        ParseTestAccess.reset();
        try {
            Field initialized = FacebookSdk.class.getDeclaredField("sdkInitialized");
            initialized.setAccessible(true);
            initialized.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        GoogleApiClient.CONNECTED.clear();
        super.onCreate();
    }
}
