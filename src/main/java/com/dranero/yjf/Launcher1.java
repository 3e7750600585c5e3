/*
 * Adds no behavior to Launcher and only calls through to its onCreate.
 */
package com.dranero.yjf;

import android.os.Bundle;

public class Launcher1 extends Launcher {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
