/*
 * Stand-in for the platform class android.app.wallpaper.WallpaperDescription (API 36), which the
 * sdk 35 android-all jar lacks while Robolectric 4.18's WallpaperManager shadow names it: without
 * it WallpaperManager cannot load under Robolectric (tests and the host). Nothing uses its members.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
