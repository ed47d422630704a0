package com.evvevo.controllers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test (its name keeps it out of the test run): Robolectric plays the phone,
 * launches the activity that the manifest names as the launcher, as a tap on the app's icon
 * would, prints the texts and buttons on its screen and saves a picture of it as
 * target/home-screen.png. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evvevo.controllers");
		View screen = Robolectric.buildActivity(SplashScreen.class, launch).setup().get().getWindow().getDecorView();
		System.out.println("Launched " + launch.getComponent().getClassName() + "; its screen shows:");
		print(screen);
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File png = new File("target/home-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}

	/** Prints each text, and each button under the word laid over it. */
	private static void print(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		} else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			boolean overButton = view.getParent() instanceof ViewGroup
					&& ((ViewGroup) view.getParent()).getChildAt(0).isClickable();
			System.out.println((overButton ? "  [button] " : "  ") + ((TextView) view).getText());
		}
	}
}
