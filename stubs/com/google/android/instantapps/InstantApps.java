// Stand-in for Google Play's Instant Apps library (play-services-instantapps, which no registry here serves): Stripe
// asks it whether the app runs as an instant app, and an installed app never does.
package com.google.android.instantapps;

import android.content.Context;

public final class InstantApps {
    private InstantApps() {}

    public static boolean isInstantApp(Context context) {
        return false;
    }
}
