/*
 * A single runnable test that boots the app from its manifest's launcher intent. It prints every
 * visible text of the first screen and writes a PNG of it, using the same Backend as the tests.
 * The backend starts before the launcher activity so that the activity's first requests find a
 * server. Native graphics mode lets the decor view draw real pixels into the bitmap.
 */
package com.garbedor.zgorderassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does (manifest, Application, launcher activity) inside Robolectric,
 * with the backend replacement from stubs/; prints the launcher screen's visible texts and saves
 * a screenshot to target/launcher.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("backend: " + Backend.start().baseUrl());
		Context app = RuntimeEnvironment.getApplication();
		// The launcher activity is found through the package manager rather than named, so this
		// follows whatever the manifest declares.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Idles the main looper so that work posted during start-up has run before the texts are
		// read and the screen is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		System.out.println("launcher screen: " + screen.getClass().getName());
		printTexts(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory. The target folder must already exist, or
		// this throws.
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/launcher.png");
	}

	private static void printTexts(View view) {
		// A hidden view and everything below it are skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text prints its hint in brackets so that empty input fields still show. A
			// missing hint prints as [null].
			System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
