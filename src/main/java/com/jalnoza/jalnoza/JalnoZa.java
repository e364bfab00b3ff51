/*
 * Runs once when the app process starts, registering the Parse subclasses and initialising Parse
 * and the Facebook SDK. It also records whether the Play Games package is installed. Other
 * components can share a GoogleApiClient and the current Activity through its getters and setters.
 */
package com.jalnoza.jalnoza;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.api.GoogleApiClient;
import com.parse.Parse;
import com.parse.ParseObject;

public class JalnoZa extends Application {
    private GoogleApiClient mGoogleApiClient;
    private boolean isGoogleGameInstalled = false;
    /**
     * This stays null until a caller sets it and holds whatever activity was last set.
     */
    private Activity mCurrentActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The subclasses are registered before Parse.initialize, the order the Parse SDK requires.
        ParseObject.registerSubclass(ParseGame.class);
        ParseObject.registerSubclass(ParsePlayer.class);
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        FacebookSdk.sdkInitialize(getApplicationContext());

        // This is checked once at startup, and the setter can override the stored result later.
        isGoogleGameInstalled = appInstalledOrNot("com.google.android.play.games");
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }
    public boolean isGoogleGameInstalled() {
        return isGoogleGameInstalled;
    }

    public void setGoogleGameInstalled(boolean googleGameInstalled) {
        isGoogleGameInstalled = googleGameInstalled;
    }

    /**
     * Takes a package name; NameNotFoundException from the lookup means the package is absent.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    public Activity getCurrentActivity(){
        return mCurrentActivity;
    }
    public void setCurrentActivity(Activity mCurrentActivity){
        this.mCurrentActivity = mCurrentActivity;
    }
}
