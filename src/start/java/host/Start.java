// The start: Robolectric as the app's host, doing a phone launcher's part and no more.
// Run by name: mvn -B test -Dtest=Start
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Native graphics mode makes Robolectric draw real pixels, so the saved screen shows what a phone
 * would draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The device has a network (Robolectric's default) and Google Play services. */
    public static void installPlayServices() {
        // A package record under the Play services package name is enough for lookups through the
        // package manager to find it installed; nothing else about the service exists.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /** Starts the manifest's MAIN/LAUNCHER activity, as a phone's launcher does. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first launcher match is taken, so a manifest with two launcher activities starts
        // whichever the package manager lists first; with none, get(0) throws.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        // Setting the explicit component makes the intent the activity receives name its own
        // class, as a launcher's intent does.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The class is loaded by name, so the host needs no compile-time reference to the app;
        // setup() runs create, start, resume and makes the window visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup();
        settle();
        return controller;
    }

    /** Lets the main looper settle, with time for background work such as image decoding. */
    public static void settle() {
        // Twenty rounds of idling the main looper with a 10 ms sleep give background threads at
        // least about 200 ms to post their results back. An interrupt ends the wait early.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Walks the view tree depth first. An invisible or gone view is skipped with its whole
     * subtree, and each visible TextView with text is printed, buttons included, since Button
     * extends TextView.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        // Play services go in before the launch, so the app sees them from its first check.
        installPlayServices();
        View screen = launch().get().getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // 0, so this relies on launch having laid the window out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which in a Maven run is the project root,
        // where target already exists. PNG is lossless, so the quality argument of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/start.png");
    }
}
