package com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

// Base of the app's screens: each one gives its layout and title, and initActivity sets them up.
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean isHelperEnabled();
    public abstract String[] getActivityClasses();
    protected abstract boolean isMainActivity();
    protected abstract String getActivityTitle();
    protected abstract String getActivityType();
    protected abstract void setupContentView();

    public void refreshAds() {}

    protected void initActivity() {
        setupContentView();
        setTitle(getActivityTitle());
    }

    // Tells whether a named helper is on; the helper "none" never is.
    public static class ActivityHelper {
        public boolean isEnabled(Context context, String helper) { return !"none".equals(helper); }
    }
}
