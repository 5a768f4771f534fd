package com.app.soinfo.sicogerencia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: the launcher activity that the manifest names, then each screen
 * that it opens in turn. Leaves target/primera-pantalla.png of the screen that stays in front and
 * prints the texts that it shows. Not one of the tests: run it with -Dtest=Arranque.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque extends Base {

    @Test
    public void iniciar() throws Exception {
        // The dashboard leaves a cursor open; the warning that it prints is not part of the screen.
        dalvik.system.CloseGuard.setEnabled(false);
        Intent i = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity a = abrir(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        for (Intent n; (n = shadowOf(a).peekNextStartedActivity()) != null && n.getComponent() != null; )
            a = siguiente(a);

        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream f = new FileOutputStream("target/primera-pantalla.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("Pantalla: " + a.getClass().getSimpleName());
        for (String t : textos(a)) System.out.println("  " + t);
        System.out.println("Imagen: target/primera-pantalla.png");
    }
}
