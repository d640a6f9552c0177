// Stand-in for the ad service, which is not rebuilt here: the banner area stays empty.
package com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdsHelper {
    public static void loadBanner(Activity activity, LinearLayout bannerLayout) {}
}
