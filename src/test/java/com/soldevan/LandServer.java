package com.soldevan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in (stubs/land-server) once per JVM on a free port and points the app's
 * API at it through the system property land.api; waits for the app's callbacks on the main looper.
 */
public class LandServer {

	public static synchronized String start() {
		String api = System.getProperty("land.server");
		if (api != null) {
			return api;
		}
		try {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			final Process process = new ProcessBuilder("python3", "stubs/land-server/land_server.py", "" + port)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			long end = System.currentTimeMillis() + 10000;
			while (true) {
				try (Socket socket = new Socket("127.0.0.1", port)) {
					break;
				} catch (Exception notYet) {
					if (System.currentTimeMillis() > end || !process.isAlive()) {
						throw new IllegalStateException("the server stand-in did not start", notYet);
					}
					Thread.sleep(50);
				}
			}
			api = "http://127.0.0.1:" + port + "/land/api/";
			System.setProperty("land.api", api);
			System.setProperty("land.server", api);
			return api;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds (at most 30 s). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
