package com.example.examda;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * For the tests and the start (registered in robolectric.properties): on SDK 35 an embedded activity
 * (LocalActivityManager, as E03_HomeActivity starts its tabs) asks the package manager for the SDK
 * sandbox's package, which Robolectric's package manager can't answer. No intent of this app is an
 * SDK-sandbox activity, so the check answers no.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
