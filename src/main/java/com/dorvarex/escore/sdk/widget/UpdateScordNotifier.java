package com.dorvarex.escore.sdk.widget;

/**
 * Hears the outcome of the SDK's operations; operateType is the task (0 init, 3 install credit,
 * 5 plaque load, 6 plaque closed).
 */
public interface UpdateScordNotifier {
	/**
	 * code is the failure code, e.g. 404 when init gets no answer and 400 for a failed plaque
	 * load.
	 */
	void updateScoreFailed(int operateType, int code, String msg);

	void updateScoreSuccess(int operateType, int currentScore, int changeScore, String scoreUnitName);
}
