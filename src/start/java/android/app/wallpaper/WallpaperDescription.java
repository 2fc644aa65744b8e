// Host part, not the app's: Robolectric 4.18.1's wallpaper shadow names this Android 16 class,
// which android-all 15 lacks.
package android.app.wallpaper;

public final class WallpaperDescription {
}
