package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a
 * method signature, and android-all 35 lacks it, so WallpaperManager can't load without it.
 */
public final class WallpaperDescription {
}
