/*
 * A notifier for the tests: it keeps what the SDK told it, one line a call.
 */
package stubs;

import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

import java.util.concurrent.CopyOnWriteArrayList;

public class Heard extends CopyOnWriteArrayList<String> implements UpdateScordNotifier {
	@Override
	public void updateScoreFailed(int operateType, int code, String msg) {
		add("failed " + operateType + " " + code + " " + msg);
	}

	@Override
	public void updateScoreSuccess(int operateType, int currentScore, int changeScore, String scoreUnitName) {
		add("success " + operateType + " " + currentScore + " " + changeScore + " " + scoreUnitName);
	}
}
