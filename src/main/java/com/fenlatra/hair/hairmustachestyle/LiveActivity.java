/*
 * Activity that sets its own package name as the theme package before the base onCreate runs the
 * install check and hand-off flow.
 */
package com.fenlatra.hair.hairmustachestyle;

import android.os.Bundle;

import com.fs.appsode.themelib.ThemeBaseActivity;

public class LiveActivity extends ThemeBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setThemePackage(this.getPackageName());
        super.onCreate(savedInstanceState);
    }


}
