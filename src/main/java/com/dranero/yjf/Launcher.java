/*
 * Full-screen splash activity that creates a YJF_View with itself as result listener. When the
 * view calls OnResult, an empty message goes to the handler, which frees the view, starts
 * m_mainclass and finishes. The layout and target class are static and protected, so a subclass
 * can change them before onCreate. The handler holds the activity weakly, so a message that
 * arrives after the activity is gone does nothing.
 */
package com.dranero.yjf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dranero.view.YJF_View;
import com.dranero.view.YJF_View_Notify;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.ref.WeakReference;

public class Launcher extends Activity implements YJF_View_Notify {
	protected static final int m_ad_delay = 5000;
	protected static int m_ad_times = 20000;

	protected static int m_layoutResID = com.weinsteincompany.scre4mHD.R.layout.yjf_launcher1;
	protected static Class m_mainclass = UnityPlayerActivity.class;
	
	private YJF_View m_yjf = null;
	protected LinearLayout m_layout = null;
	protected MHandler m_handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before yjf_init, so a result from the view finds a handler to post to.
		if (m_handler == null) {
			m_handler = new MHandler(this);
		}
		
        // Both window settings must come before setContentView, because requestWindowFeature fails
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);                  //隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设置全屏
		setContentView(m_layoutResID);

	
		
	yjf_init();	

		
		
	}

	@Override
	protected void onDestroy() {
		yjf_free();
		super.onDestroy();
	}
	
	protected void yjf_init() {
		if (m_yjf == null) {
			m_yjf = new YJF_View(this, this, null, 0, 1, this);
		}
	}

	protected void yjf_free() {
		if (m_yjf != null) {
			m_yjf.free();
			m_yjf = null;
			YJF_View.msg(this, "yjf_free");
		}
	}
	
@Override
        public void OnResult(boolean result) {
		// The result value is ignored; true and false both lead to the main activity.
		Message msg = new Message();
		m_handler.sendMessage(msg);

	}
        static class MHandler extends Handler {
                WeakReference<Launcher> mWeakReference;

                public MHandler(Launcher launcherBase) {
                        mWeakReference = new WeakReference<Launcher>(launcherBase);
                }
                @Override
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        Launcher launcher = mWeakReference.get();
                        if (launcher != null)
                                launcher.handleEvent(msg);


                }
        }
        
        

public void handleEvent(Message msg)
{
		LauncherMain();
}
        
protected void LauncherMain() {
    	YJF_View.msg(this, "LauncherMain");
        // Freed here, so the later call in onDestroy finds m_yjf null and does nothing.
        yjf_free();
    	Intent intent = new Intent(this, m_mainclass);
        startActivity(intent);
        finish();
    }


	
}
