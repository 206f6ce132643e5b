package com.garnevan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.garnevan.data.GlobalValues;
import com.garnevan.stubs.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the stand-in server at the app's URL setting, and waiting for tasks. */
public final class AppRun {
	private AppRun() {
	}

	/** Starts the stand-in server on the port of R.string.server_url. */
	public static StubServer startServer() {
		Context context = RuntimeEnvironment.getApplication();
		return StubServer.start(URI.create(context.getString(R.string.server_url)).getPort());
	}

	/**
	 * GlobalValues keeps the preferences of the first Application it saw; each run has a new one.
	 * The save path is the one the main menu stores on a first start.
	 */
	public static void resetPreferences() {
		Context context = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(GlobalValues.class, "pref", null);
		GlobalValues.initSharedPref(context);
		GlobalValues.setSavePath(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/");
	}

	/** Runs the main looper until the condition holds (AsyncTasks work on real threads), 10 s at most. */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Serves body at every path on a free local port (movies, pictures); the caller stops it. */
	public static HttpServer serve(byte[] body) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(body);
			}
		});
		http.start();
		return http;
	}

	public static String url(HttpServer http, String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	/** A small PNG picture. */
	public static byte[] png() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}
}
