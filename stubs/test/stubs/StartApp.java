/*
 * The phone: a start runner, not a test. It serves a folder with StubServer behind the proxy
 * setting, brings the network up, launches an activity and runs the main looper until the plaque
 * shows or the activity finishes. It prints what the plaque shows, taps one of its controls, runs
 * on, and prints the requests the server saw and the activities started next. It prints what
 * happened; it never decides it. Properties (mvn -q test -Dtest=StartApp -D...):
 *   stub.folder     the folder served (stubs/server); "none" serves nothing and sets no proxy
 *   start.activity  the activity launched (com.dranero.yjf.Launcher)
 *   start.tap       close, image or download (close)
 *   start.shows     how many plaques, the activity paused and resumed before each further one (1)
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvarex.escore.sdk.widget.ScoreMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		String folder = System.getProperty("stub.folder", Phone.SERVER_FOLDER.toString());
		StubServer server = folder.equals("none") ? null : Phone.serve(Paths.get(folder));
		Phone.networkUp();
		String name = System.getProperty("start.activity", "com.dranero.yjf.Launcher");
		String tap = System.getProperty("start.tap", "close");
		ActivityController<? extends Activity> controller = Robolectric
				.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup();
		final Activity activity = controller.get();
		System.out.println("launched " + name);
		for (int show = 0; show < Integer.getInteger("start.shows", 1); show++) {
			if (show > 0) {
				System.out.println("pause and resume " + name);
				controller.pause().resume();
			}
			final Dialog before = ShadowDialog.getLatestDialog();
			Phone.runUntil(() -> activity.isFinishing() || (ShadowDialog.getLatestDialog() != before
					&& ShadowDialog.getLatestDialog().isShowing()), 20000);
			Dialog plaque = ShadowDialog.getLatestDialog();
			if (plaque == before || !plaque.isShowing()) {
				System.out.println("no plaque shown");
				break;
			}
			View root = plaque.getWindow().getDecorView();
			print("plaque shown", root);
			View control = Phone.views(root, ImageView.class).get(0);
			for (Button button : Phone.views(root, Button.class))
				if (button.getText().toString().equals(tap.equals("download") ? ScoreMessages.DOWNLOAD : ScoreMessages.CLOSE))
					control = tap.equals("image") ? control : button;
			System.out.println("tap " + tap);
			control.performClick();
			Phone.runUntil(() -> false, 3000);
			if (plaque.isShowing())
				print("plaque still shown", root);
			else
				System.out.println("plaque closed");
		}
		System.out.println(name + (activity.isFinishing() ? " finished" : " still running"));
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
			System.out.println("started next: " + next);
		if (server != null) {
			System.out.println("the server saw " + server.requests.size() + " requests");
			server.stop();
		}
	}

	private static void print(String what, View root) {
		System.out.println(what + ":");
		for (ImageView image : Phone.views(root, ImageView.class))
			System.out.println("  image " + image.getLayoutParams().width + "x" + image.getLayoutParams().height
					+ (image.getDrawable() == null ? ", nothing drawn" : ", picture "
					+ image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight()));
		for (TextView text : Phone.views(root, TextView.class))
			if (text.isShown())
				System.out.println("  " + (text instanceof Button ? "button " : "text ") + text.getText());
	}
}
