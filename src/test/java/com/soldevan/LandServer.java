package com.soldevan;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.soldevan.http.RequstClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.AbstractHttpClient;
import org.robolectric.util.ReflectionHelpers;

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
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			Thread sms = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
					.lines().filter(l -> l.startsWith("SMS to ")).forEach(l -> System.setProperty("land.sms." + l.substring(7, 18), l.substring(20))));
			sms.setDaemon(true);
			sms.start();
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

	/** The code the stand-in last sent to the phone ("SMS to PHONE: CODE" on its output; kept JVM-wide, as the server is). */
	static String sms(String phone) {
		await(() -> System.getProperty("land.sms." + phone) != null);
		return System.clearProperty("land.sms." + phone);
	}

	/** Request lines ("METHOD URI") the app has sent through its client since record(). */
	static final List<String> SENT = new CopyOnWriteArrayList<>();
	static final HttpRequestInterceptor RECORD = (request, context) -> SENT.add(request.getRequestLine().toString());

	/** The app's one HTTP client (RequstClient's), where a test adds its interceptors. */
	static AbstractHttpClient http() {
		return (AbstractHttpClient) ((AsyncHttpClient) ReflectionHelpers.getStaticField(RequstClient.class, "client")).getHttpClient();
	}

	static void record() {
		http().removeRequestInterceptorByClass(RECORD.getClass());
		http().addRequestInterceptor(RECORD);
		SENT.clear();
	}

	/** No password, token or code has gone out in a request's URL. */
	static void noSecretInUrl() {
		for (String line : SENT) {
			assertFalse(line, line.matches("\\S+ \\S*[?&](password|token|code|oldpwd|newpwd)=.*"));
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
