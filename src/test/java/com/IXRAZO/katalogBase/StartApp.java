/*
 * Opens the tabs gate on a 360 by 640 dp screen and waits until its grid is filled and its spinner
 * is gone. It then prints each tab title with the API address and draws the whole window into a
 * PNG file under target.
 */
package com.IXRAZO.katalogBase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.IXRAZO.katalogBase.Controllers.TB_TabsGate_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The start (README): the launcher screen against the stand-in server, synced, printed and saved
 * as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppRun {

    @Test
    public void start() throws Exception {
        TB_TabsGate_Activity activity = Robolectric.buildActivity(TB_TabsGate_Activity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        // Waiting also for the spinner to be GONE means the titles and the screenshot are taken
        // after loading ends, not as soon as the first cell appears.
        waitFor(() -> grid.getChildCount() > 0 && activity.findViewById(R.id.tab_ProgressInd).getVisibility() == View.GONE);
        imagesShown(grid, R.id.imageView);

        System.out.println("Katalogs, first screen (" + activity.getString(R.string.API_URL) + "):");
        for (String name : texts(grid, R.id.textTitle)) {
            System.out.println("  tab: " + name);
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so it covers the whole window.
        // ARGB_8888 keeps full colour and alpha, and PNG is lossless, so the quality value 100 has
        // no effect.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}
