/*
 * What the phone and the network give the app under Robolectric, for the start runner and the
 * tests: the server stand-in behind the proxy setting, an active network, and the main looper run.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class Phone {
	/*the folder the start command serves*/
	public static final Path SERVER_FOLDER = Paths.get("stubs/server");

	/*serves folder and points the code's .example addresses at it*/
	public static StubServer serve(Path folder) throws IOException {
		StubServer server = new StubServer(folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/*a copy of SERVER_FOLDER that a test may change*/
	public static Path serverFolderCopy() throws IOException {
		Path copy = Files.createTempDirectory("server");
		try (java.util.stream.Stream<Path> files = Files.list(SERVER_FOLDER)) {
			for (Path file : (Iterable<Path>) files::iterator)
				Files.copy(file, copy.resolve(file.getFileName()));
		}
		return copy;
	}

	/*an active network, connected or none*/
	public static void network(NetworkInfo info) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(info);
	}

	public static void networkUp() {
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/*runs the main looper until done or millis pass; whether done*/
	public static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(20);
		}
	}

	/*the views of type under root, in order*/
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return found;
	}
}
