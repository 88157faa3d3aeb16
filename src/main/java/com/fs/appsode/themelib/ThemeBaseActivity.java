/*
 * Hands a theme over to the main app, or sends the user to its store page. onCreate checks through
 * PackageManager whether the main app is installed. If it is, onApplyTheme runs and the activity
 * finishes at once. If not, a layout is shown whose download button calls onApplyTheme.
 * onApplyTheme sends an explicit intent carrying this package name and the pupil flag, or opens a
 * store URI whose referrer carries the theme package. FGImageView calls setUpPostions from each
 * measure pass.
 */
package com.fs.appsode.themelib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ThemeBaseActivity extends Activity {


    //Alter these values to change app package name and facetheme activity
    private static String APPSODE_FS_PACKAGE_NAME = "com.appsode.faceswap.PACKAGE_NAME";

    /**
     * This package name is used both for the install check and as the package of the launched
     * component.
     */
    private static String MAIN_APP_PACKAGE_NAME = "com.appsode.face.swap";
    private static String FACESWAP_APPSODE_ACTIVITY = "com.appsode.face.swap.store.ApplyThemeActivity";
    private static String FS_ACTION_SET_THEME = "com.appsode.face.swap.ACTION_SET_THEME";
    private static String FS_ACTION_OPEN_THEME = "com.appsode.face.swap.ACTION_OPEN_THEME";
    private static String FS_LAUNCHER_URI = "market://details?id=com.appsode.face.swap";
    private static String IS_PUPIL = "IS_PUPIL";
    /**
     * Static and rebuilt on each store fallback, so it holds the last store link that was built.
     */
    public static String LAUNCHER_URI;
   String themePackage;
    LinearLayout top_layout;
    Button applyButton;
    FGImageView fgView;
    ImageButton rateButton,moreButton;

    /**
     * False unless setPupilAnim is called; it is sent to the main app as the IS_PUPIL extra.
     */
    boolean isPupilAnim = false;

    @SuppressLint("Recycle")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme package defaults to this app's own package name; getThemePackage puts it into
        // the store referrer.
        themePackage = getPackageName();
        // When the main app is present, the theme is handed off and this activity ends, so its
        // layout is never shown.
        if (isPackageInstalled(MAIN_APP_PACKAGE_NAME, this.getApplicationContext())) {
              onApplyTheme();
            finish();
        } else {
            setContentView(R.layout.activity_layout);
            findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onApplyTheme();
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setUpPostions(int height) {

            // Puts the buttons' vertical centre on the image's bottom edge. For example, a top
            // layout of 200, an image of 720 and a button of 100 give y 870, with the apply button
            // at 970. top_layout, moreButton, rateButton and applyButton must be assigned before
            // the first measure pass.
            float y = top_layout.getHeight() + height - (moreButton.getHeight() * 0.5f);
            moreButton.setY(y);
            rateButton.setY(y);
            applyButton.setY(y + 100);
    }

   

    public void setThemePackage(String themePackage) {
        this.themePackage = themePackage;
    }

    public String getThemePackage() {
        return themePackage;
    }

    // Method to show apply theme dialog
    public void showApplyThemeDialog() {

        // The dialog uses the same layout and download action as the fallback screen in onCreate.
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.activity_layout);


        dialog.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onApplyTheme();
            }
        });

        dialog.show();

    }


	/* Method to apply theme, Open link for play store/Launch Activity from Faceswap app */

    public void onApplyTheme() {

        // Checked again at click time, because the main app may have been installed after onCreate
        // ran.
        if (isPackageInstalled(MAIN_APP_PACKAGE_NAME, this.getApplicationContext())) {

            ComponentName componentName = new ComponentName(
                    MAIN_APP_PACKAGE_NAME,
                    FACESWAP_APPSODE_ACTIVITY);

            Intent launchIntent = new Intent();
            launchIntent.setComponent(componentName);
            launchIntent.setAction(FS_ACTION_SET_THEME);
            // NEW_TASK and CLEAR_TOP start the target activity in its own task, clearing anything
            // stacked above an existing instance.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra(APPSODE_FS_PACKAGE_NAME, getPackageName());

           boolean isPupil = isPupilAnim();
           Log.d("ThemeBaseActivity","bool "+isPupil);
            launchIntent.putExtra(IS_PUPIL, isPupil);

            startActivity(launchIntent);

        } else {

            // %3D and %26 are the URL encodings of = and &. The whole source, medium, term,
            // content and campaign string therefore travels as a single value of the referrer
            // parameter.
            LAUNCHER_URI = FS_LAUNCHER_URI + "&referrer=utm_source%3Dmegatheme%26utm_medium%3Dappredirect%26utm_term%3D" + getThemePackage() + "%26utm_content%3Dmega%26utm_campaign%3Dlaunchernotfound";

             Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(LAUNCHER_URI));
            // With no handler for market: URIs, startActivity throws ActivityNotFoundException, and
            // a message says so.
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No app can open the store link", Toast.LENGTH_LONG).show();
            }

        }

    }

    public boolean isPupilAnim() {
        return isPupilAnim;
    }

    public void setPupilAnim(boolean pupilAnim) {
        this.isPupilAnim = pupilAnim;
    }

    /**
     * Any package name that PackageManager cannot resolve throws NameNotFoundException, which is
     * reported as not installed.
     */
    private static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
