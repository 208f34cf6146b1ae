package de.belbenex.astro;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "de.belbenex.astroworx";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "AstroWorxPro";
    public static final int VERSION_CODE = 53;
    public static final String VERSION_NAME = "3.2.2";
}
