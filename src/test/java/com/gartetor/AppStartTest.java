/*
 * Builds the app's first screen without a device and dumps it for inspection. Services are bound
 * first, so any bindService call the activity makes finds a binder. The intent and its extras are
 * then built from system properties, and the activity is created and given about two seconds of
 * real time and looper idling. Its decor view is drawn at 480 x 800 before its texts are gathered
 * depth first.
 */
package com.gartetor;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetor.stub.ContentServer;

/**
 * The start command: launches the manifest's launcher activity (or -Dstart.activity with
 * -Dstart.extras=key=value,key:int=number,key:class=field=value;field=value,...) with the content stand-in
 * server running, and writes the screen to target/screen.png and its visible texts to target/screen.txt. As
 * the host does on a device, it creates each service of the manifest and hands its binder to bindService.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void startShowsScreen() throws Exception {
		ContentServer.start();
		Application app = RuntimeEnvironment.getApplication();
		for (ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_SERVICES).services) {
			Class<? extends Service> type = Class.forName(service.name).asSubclass(Service.class);
			Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
					Robolectric.buildService(type).create().get().onBind(new Intent(app, type)));
		}
		String name = System.getProperty("start.activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		} else {
			intent = new Intent().setComponent(new ComponentName(app, name));
		}
		for (String pair : System.getProperty("start.extras", "").split(",")) {
			int eq = pair.indexOf('=');
			// A pair with no '=' or with '=' first is skipped; this includes the empty string that
			// split returns for an unset property.
			if (eq > 0) {
				String key = pair.substring(0, eq);
				// The ":int" suffix is tested before the general ':' case; for example,
				// "page:int=3" puts the int 3 under "page".
				if (key.endsWith(":int")) {
					intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(pair.substring(eq + 1)));
				} else if (key.contains(":")) {
					// Anything after ':' names a class built with its no-argument constructor; for
					// example, "item:some.Type=title=A;count=5" sets title to "A" and an int count
					// to 5, then stores the object under "item".
					Object value = Class.forName(key.substring(key.indexOf(':') + 1)).getDeclaredConstructor().newInstance();
					for (String field : pair.substring(eq + 1).split(";")) {
						Field f = value.getClass().getDeclaredField(field.substring(0, field.indexOf('=')));
						f.setAccessible(true);
						String text = field.substring(field.indexOf('=') + 1);
						// Only int fields and fields that accept a String can be set this way; any
						// other type gets the text, and set throws.
						f.set(value, f.getType() == int.class ? (Object) Integer.valueOf(text) : text);
					}
					key = key.substring(0, key.indexOf(':'));
					// Parcelable wins when the object is both; an object that is neither fails on
					// the Serializable cast.
					if (value instanceof Parcelable) {
						intent.putExtra(key, (Parcelable) value);
					} else {
						intent.putExtra(key, (Serializable) value);
					}
				} else {
					intent.putExtra(key, pair.substring(eq + 1));
				}
			}
		}
		Class<? extends Activity> type = intent.getComponent() == null ? Activity.class
				: Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Fifty 40 ms rounds give about 2 s of real time, and each ends with the main looper idled
		// so posted UI work runs.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(40);
			ShadowLooper.idleMainLooper();
		}
		View root = activity.getWindow().getDecorView();
		// Exact 480 x 800 specs match the bitmap, so the whole decor view is laid out and drawn
		// into it.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screen.png");
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		PrintWriter writer = new PrintWriter("target/screen.txt", "UTF-8");
		for (String text : texts) {
			writer.println(text);
		}
		writer.close();
		// The files are written before this check, so they exist even when the screen showed no
		// text.
		assertFalse(texts.isEmpty());
	}

	private static void collectTexts(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree from the text list.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their non-empty texts are collected as
		// well, in depth-first order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
