package com.quanevan.xiaoshifu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the backend replacement, launches the app's launcher activity
 * in its host (Robolectric) and writes a screenshot of the first screen to target/start.png.
 * With -Dphone=NUMBER the user logs in first (the login screen with the printed SMS code), so the
 * launcher opens the main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        String phone = System.getProperty("phone");
        if (phone != null) {
            login(phone);
        }
        Activity main = start(YSMainUIActivity.class);
        settle();
        Activity first = main.isFinishing() ? follow(main) : main;
        settle();
        View root = first.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("first screen: " + first.getClass().getSimpleName() + ", screenshot target/start.png");
    }
}
