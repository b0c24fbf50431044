/*
 * The app's start: the stub server, then the manifest's launcher activity under Robolectric. A
 * fresh device shows the sign-in screen first (printed, saved as target/signin.png), where the
 * starter taps "Skip". It waits for the server's answers, prints the texts on the home screen and
 * saves the window as target/start.png. Run it with: mvn test -Dtest=StartApp
 */
package com.alvifen.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Stub server: " + System.getProperty("alvifen.server"));
        Activity activity = AppDriver.launch(launcher);
        if (activity.isFinishing()) {
            Activity signIn = AppDriver.next(activity, LoginActivity.class);
            show(signIn, "target/signin.png");
            signIn.findViewById(R.id.skip).performClick();
            activity = AppDriver.next(signIn, MainActivity.class);
        }
        show(activity, "target/start.png");
    }

    private static void show(Activity activity, String file) throws Exception {
        View window = activity.getWindow().getDecorView();
        System.out.println("On screen (" + activity.getClass().getSimpleName() + "):");
        for (String text : AppDriver.texts(window)) {
            System.out.println("  " + text);
        }
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved as " + file);
    }
}
