// Template: the build copies this to target/generated-sources/buildconfig with the pom's properties filled in.
package com.quaretia.empower.passenger;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.quaretia.empower.passenger";
    public static final String VERSION_NAME = "2.5.3";
    public static final int VERSION_CODE = 355;
    public static final boolean FLAG_DEV_MODE = ${flag.dev.mode};
    /** The ride API; the stand-in server of stubs/ listens here for runs and tests. */
    public static final String API_BASE_URL = "${api.base.url}";
    /** The OAuth2 sign-in token endpoint's base (shared.auth.AuthService). */
    public static final String AUTH_BASE_URL = "${api.base.url}auth/";
    /** Stripe's publishable key (Stripe's own servers are not reached in runs and tests). */
    public static final String STRIPE_PUBLISHABLE_KEY = "${stripe.publishable.key}";
    /** The Google Places key (the Places servers are not reached in runs and tests). */
    public static final String PLACES_API_KEY = "${places.api.key}";
}
