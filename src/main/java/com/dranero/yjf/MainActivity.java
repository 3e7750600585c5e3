/*
 * Shows its layout. On each resume it creates a YJF_View the first time and calls show on the
 * existing one after that. onDestroy frees the view, so a recreated activity starts over.
 */
package com.dranero.yjf;

import android.app.Activity;
import android.os.Bundle;

import com.dranero.view.YJF_View;

public class MainActivity extends Activity {

	private YJF_View m_yjf = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yjf_activity_main);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		yjf_show();
	}
	
	@Override
	protected void onDestroy() {
		yjf_free();
		super.onDestroy();
	}
	
	protected void yjf_show() {
		if (m_yjf == null) {
			m_yjf = new YJF_View(this, this, null, 0, 0, null);
		} else {
			m_yjf.show();
		}
	}
	
	protected void yjf_free() {
		if (m_yjf != null) {
			m_yjf.free();
			m_yjf = null;
		}
	}
}
