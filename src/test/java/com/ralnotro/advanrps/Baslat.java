/*
 * Runs as a test to render the app's first screen in a 1280x800 dp landscape configuration with
 * native graphics, so drawing produces real pixels. If MainActivity immediately starts another
 * activity, that activity is built with the same Intent, so its extras carry over, and it is
 * captured instead. Only one such hop is followed.
 */
package com.ralnotro.advanrps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Uygulamanın başlatıcısı (./calistir.sh baslat): MainActivity'yi Robolectric altında açar, açılan
 * ekranı izler ve görüntüsünü target/ekran.png'ye kaydeder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class Baslat {
	@Test
	public void baslat() throws Exception {
		Activity ekran = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent sonraki = shadowOf(ekran).getNextStartedActivity();
		if (sonraki != null)
			ekran = Robolectric.buildActivity(Class.forName(sonraki.getComponent().getClassName()).asSubclass(Activity.class), sonraki).setup().get();
		TestOrtami.bekle();
		View v = ekran.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. The target directory must already
		// exist, since FileOutputStream does not create it.
		Bitmap resim = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(resim));
		File png = new File("target/ekran.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			resim.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Ekran görüntüsü: " + png.getAbsolutePath());
	}
}
