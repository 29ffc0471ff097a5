/*
 * Drives the app's launcher activity through its lifecycle under Robolectric with native graphics,
 * then reads back text and view visibility and renders the whole window. The media player is
 * configured before launch, and the main looper is drained after launch, so that everything is
 * read only once start-up work has run.
 */
package com.syberen.biceps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would: the package's launch intent, its activity created, started
 * and resumed. Prints what the main screen shows and saves a picture of it to target/screen.png.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The host's part: a device that can play the app's media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and the next line then
        // throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window so that views are laid out and have size, which both
        // isShown and the drawing below depend on.
        Activity activity = Robolectric.buildActivity(main, intent).create().start().resume().visible().get();
        // Runs tasks posted to the main looper during start-up, so their effects on the views are
        // in place before reading.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("activity: " + main.getSimpleName());
        System.out.println("score: " + text(activity, R.id.score));
        System.out.println("tap value: " + text(activity, R.id.tClk));
        System.out.println("level: " + text(activity, R.id.lvl));
        for (String name : new String[]{"tap", "bAds", "settings", "aAchieve", "aShop", "tIntTrophy", "tIntShop", "iStart", "lShow"}) {
            // getIdentifier gives 0 for an undefined name; the lookup then finds no view and the
            // next line throws.
            View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
            // isShown is true only when this view and all its ancestors are visible.
            System.out.println(name + ": " + (view.isShown() ? "shown" : "hidden"));
        }

        View decor = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, as an unattached decor view would have.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target folder, so it must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }
}
