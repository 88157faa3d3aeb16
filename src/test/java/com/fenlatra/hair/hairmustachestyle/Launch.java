/*
 * Starts one activity under Robolectric so its screen can be inspected without a device. main runs
 * the class through JUnitCore and turns the run's outcome into the process exit status. launch
 * resolves the activity class and drives it through its lifecycle. It then renders the window's
 * decor view into a bitmap saved as PNG and hands the same root view to print, which walks the
 * hierarchy depth first.
 */
package com.fenlatra.hair.hairmustachestyle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.MediaStoreProvider;

/**
 * Not a test: starts the app under Robolectric (the manifest's launcher activity, or the activity
 * named by the launch.activity property), writes a PNG of its window to target/ and prints its
 * view tree. Run it with: mvn -q test-compile exec:exec@launch [-Dlaunch=LiveActivity]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    public static void main(String[] args) {
        // Exit status is 0 only when every test method in the class passed, so an activity that
        // throws during setup exits with 1.
        System.exit(new JUnitCore().run(Launch.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // Registered before the activity is built, so queries the activity makes to the "media"
        // authority in onCreate already reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String name = System.getProperty("launch.activity", "");
        if (name.isEmpty()) name = "OptionPicker";
        // A bare name is qualified with this class's package, so "LiveActivity" becomes
        // com.fenlatra.hair.hairmustachestyle.LiveActivity, while a name with a dot is used as
        // given; an unknown class makes Class.forName throw and fails the run.
        if (!name.contains(".")) name = Launch.class.getPackage().getName() + "." + name;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        // asSubclass throws ClassCastException for a class that is not an Activity; setup() takes
        // the activity through create, start, resume and making its window visible.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        View root = activity.getWindow().getDecorView();
        // The file is named after the simple class name, for example target/OptionPicker.png,
        // relative to the working directory.
        File png = new File("target", name.substring(name.lastIndexOf('.') + 1) + ".png");
        // Bitmap.createBitmap rejects a zero width or height, so a window that was never laid out
        // produces no PNG, but its view tree is still printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Window written to " + png.getAbsolutePath());
        }
        // isFinishing is true when the activity called finish during setup, for example when it
        // passed control straight to another screen.
        System.out.println(activity.isFinishing() ? name + " finished at once" : name + " is showing:");
        print(root, "");
    }

    /**
     * Prints one line per visible view, indenting two spaces per level of depth.
     */
    private static void print(View view, String indent) {
        // Views with a positive id show their resource entry name after an @; views without an id
        // show nothing here.
        String id = view.getId() > 0 ? " @" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view that is INVISIBLE or GONE is left out together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
