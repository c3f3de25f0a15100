package com.soldevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.soldevan.Ui.ActivityStart;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host: boots the app from its manifest, runs the main looper as a device would, starts
 * each activity the app asks for and writes a PNG of every screen it reaches to target/screens/.
 * -Dtap=id1,id2 clicks those views in turn once a screen has settled; -Dseconds=N sets the run time.
 * Run: mvn -q test -Dtest=StartApp -Dland.api=http://127.0.0.1:PORT/land/api/ [-Dlocation.city=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private int shots;

	@Test
	public void start() throws Exception {
		String[] taps = System.getProperty("tap", "").isEmpty() ? new String[0] : System.getProperty("tap").split(",");
		int tap = 0;
		long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("seconds", "12"));
		Activity current = show(new Intent(RuntimeEnvironment.getApplication(), ActivityStart.class));
		long settled = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			draw(current); // a device draws every frame, which moves scrolls and animations on
			Thread.sleep(20);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				shot(current);
				current = show(next);
				settled = System.currentTimeMillis() + 2000;
			} else if (System.currentTimeMillis() > settled && tap < taps.length) {
				shot(current);
				View view = current.findViewById(current.getResources().getIdentifier(taps[tap], "id", current.getPackageName()));
				System.out.println("tap " + taps[tap++] + (view == null ? ": not on this screen" : ""));
				if (view != null) {
					view.performClick();
				}
				settled = System.currentTimeMillis() + 2000;
			}
		}
		shot(current);
	}

	private Activity show(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("screen: " + cls.getName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private Bitmap draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void shot(Activity activity) throws Exception {
		Bitmap bitmap = draw(activity);
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}
}
