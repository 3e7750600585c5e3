/*
 * Shows interstitial ads through the third-party YjfSDK and PlaqueSDK, but only after a remote
 * authorization check passes. The constructor starts a background HTTP request. A reply of exactly
 * "OK" is turned into a YJF_AUTH_OK success message, and the handler thread then runs init_yjf.
 * SDK callbacks arrive in updateScoreSuccess/updateScoreFailed, are wrapped into Messages, and are
 * handled on the handler's thread by handleEvent. An operateType 0 success triggers the first
 * show(). A plaque-close event either goes to the YJF_View_Notify callback or, without one,
 * schedules a one-shot Timer that posts YJF_TIMER_OUT and shows again until the show limit is
 * reached.
 */
package com.dranero.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorvarex.escore.plaque.PlaqueSDK;
import com.dorvarex.escore.sdk.YjfSDK;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class YJF_View implements UpdateScordNotifier
{
	public static boolean AD_REQUEST = false;
	public static boolean AD_ALLOWED = false;

	public static final String URL_APKTOOLS = "http://yjf.example/";
	/**
	 * YJF_AUTH_OK travels as an operateType in Message.arg1, while YJF_SUCCESS, YJF_FAILED and
	 * YJF_TIMER_OUT are Message.what values that handleEvent branches on.
	 */
	public static final int YJF_AUTH_OK = 100;
	public static final int YJF_AUTH_FAULT = 101;
	public static final int YJF_SUCCESS = 1001;
	public static final int YJF_FAILED = 1002;
	public static final int YJF_TIMER_OUT = 200;

	/*
	 * 获取积分余额
	 */
	public static final int YJF_SCORE_QUERY = 1;
	/*
	 * 扣除积分
	 */
	public static final int YJF_SCORE_CONSUME = 2;
	/*
	 * 激活任务领取积分
	 */
	public static final int YJF_SCORE_ACTIVE = 3;
	/*
	 * 激活插屏广告
	 */
	public static final int YJF_BANNER_LOAD = 4;
	/*
	 * 激活广告
	 */
	public static final int YJF_PLAQUE_LOAD = 5;
	/*
	 * 广告已经关闭
	 */
	public static final int YJF_PLAQUE_CLOSE = 6;
	/*
	 * 应用申请的APP_ID
	 */
	public static final String YJF_APP_ID = "YOUR_APP_ID";
	/*
	 * 应用申请的APP_KEY
	 */
	public static final String YJF_APP_KEY = "YOUR_APP_KEY";
	/**
	 * Sent both in the authorization query string and to YjfSDK.initInstance.
	 */
	public static final String YJF_DEV_ID = "YOUR_DEV_ID";
	/*
	 * 应用渠道 [不可以含有“.”字符]
	 */
	public static final String YJF_APP_CHANNEL = "jifeng";
	/**
	 * 加载日志名称
	 */
	private static final String TAG = "YJF";
	/**
	 * 横屏广告
	 */
	private int m_plaue_flag = 2;
	/**
	 * SDK及广告核心管理
	 */
	private YjfSDK m_pYjfSDK = null;
	/**
	 * 广告插件管理
	 */
	private PlaqueSDK m_pPlaqueSDK = null;
	/**
	 * 广告是否加载成功
	 */
	private boolean m_bYJFLoaded = false;
	/**
	 * SDK 引用计数
	 */
	private static int YjfSDK_ref = 0;
	/**
	 * 下次广告时间
	 */
	private int m_delay_seconds = 0;
	/**
	 * 已经显示广告
	 */
	private int m_show_count = 0;
	/**
	 * 需要显示广告
	 */
	private int m_show_total = 0;
	/**
	 * 顶层窗口用于显示插屏
	 */
	protected Activity m_activity = null;
	/**
	 * Used for the connectivity check in download and for the SDK getInstance calls; m_activity is
	 * used for the layout and the orientation.
	 */
	protected Context m_context = null;
	/**
	 * 广告窗口
	 */
	private LinearLayout m_ad_layout = null;
	/**
	 * 通知广告结果
	 */
	private YJF_View_Notify m_Notifer = null;
	/**
	 * 消息处理函数，用于线程同步
	 */
	protected YJFHandler m_pHandler = null;
	/**
	 * 下次广告计时器
	 */
	Timer mTimer = null;

	/**
	 * activity : 顶层窗口，若layout为null, 用于创建广告layout Context :
	 * ApplicationContext [来自activity.getApplicationContext()]；
	 * delay_seconds: 广告显示间隔 show_count: 需要显示广告的次数 Notify: 回调，授权失败或广告关闭时回调，也可填null
	 */
	public YJF_View(Activity activity, Context context,
	        LinearLayout layout, int delay_seconds, int show_count, YJF_View_Notify Notify)
	{
		// msg has an empty body, so this and every other msg call produce no output; only the Log
		// calls write anything.
		msg(m_context, "YJF_View_New 构造函数");
		m_show_count = 0;
		m_ad_layout = layout;
		m_activity = activity;
		m_context = context;
		YjfSDK_ref = 0;
		m_delay_seconds = delay_seconds;
		m_show_total = show_count;
		m_show_count = 0;
		m_Notifer = Notify;
		// The default Handler constructor binds to the current thread's Looper, so this object
		// must be built on a Looper thread, typically the main one. The handler must exist before
		// request_auth, because the auth thread posts to it.
		m_pHandler = new YJFHandler(this);
		request_auth();// 请求敏感操作授权
	}

	public boolean ready()
	{
		return m_pPlaqueSDK != null;
	}

	/**
	 * 请求权限
	 */
	protected void request_auth()
	{
		// 访问URL，判断是否通过敏感操作以及3S超时
		// URL示例：URL_APKTOOLS?APP_ID=xxx&APP_KEY=xxx&DEV_ID=xxx&APP_CHANNEL=xxx [APP_CHANNEL不要有点“.”]
		/*
		 * 返回结果：
		 * OK----------使用广告
		 * 其他---------不使用广告
		 */
		msg(m_context, "yjf request_auth");
		// Runs the blocking HTTP call off the constructing thread; the result is routed back
		// through m_pHandler.
		new Thread(new Runnable() { public void run() {
			msg(m_context, "yjf request_auth 线程启动");
			String strSend = "APP_ID="+"YOUR_AUTH_APP_ID" +"&APP_KEY="+"YOUR_AUTH_APP_KEY" +"&DEV_ID="+YJF_DEV_ID +"&APP_CHANNEL="+YJF_APP_CHANNEL;
			String requestUrl =URL_APKTOOLS + "?" + strSend;
			msg(m_context, requestUrl);
			String strResponed = download(requestUrl);
			msg(m_context, strResponed);
			// Any reply other than exactly "OK" counts as refused, including the "error" that
			// download returns on network failure.
			if (!strResponed.equals("OK"))
			{
				msg(m_context, "没通过，忽略广告操作");
				// 没通过
				send_auth_result(false);
				return;
			}
			msg(m_context, "通过，继续广告操作");
			send_auth_result(true);
		} }).start();
	}

	/**
	 * @param is_ok true为成功，false为失败
	 */
	protected void send_auth_result(boolean is_ok)
	{
		// Success goes through updateScoreSuccess so that init_yjf runs on the handler's thread.
		// Failure calls the notifier directly, on the auth thread.
		if (is_ok)
		{
			// 通过
			updateScoreSuccess(YJF_AUTH_OK, 0, 0, "授权成功");
		}
		else
		{
			if (m_Notifer != null)
			{
				m_Notifer.OnResult(false);
			}
		}
	}

	/**
	 * 初始化，设置各种参数
	 */
	protected void init_yjf()
	{
		// Without a supplied layout, a vertical LinearLayout is added to the decor view's first
		// child. If that child is missing, the method returns before the SDKs are obtained, so
		// ready() stays false and show() only logs an error.
		if (m_ad_layout == null)
		{
			msg(m_context, "创建广告View");
			ViewGroup contentParent = ((ViewGroup) m_activity.getWindow()
			        .getDecorView());
			View rootView = contentParent.getChildAt(0);
			if (rootView == null) {
				msg(m_context, "不能创建广告View");
				return;
			}
			m_ad_layout = new LinearLayout(m_activity);
			m_ad_layout.setOrientation(LinearLayout.VERTICAL);
			((ViewGroup) rootView).addView(m_ad_layout);
		}
		// Only a portrait result changes the flag to 3; every other orientation keeps the default
		// of 2.
		int direct = getScreenOrient(m_activity);
		if (direct == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			// 竖屏广告
			m_plaue_flag = 3;
		}
		msg(m_context, "初始化广告");
		// Passing this as the notifier makes the SDK report back through updateScoreSuccess and
		// updateScoreFailed.
		m_pYjfSDK = YjfSDK.getInstance(m_context,this);
		m_pYjfSDK.initInstance("YOUR_AUTH_APP_ID", "YOUR_AUTH_APP_KEY", YJF_DEV_ID, YJF_APP_CHANNEL);
		// Static count shared by all instances; free() decrements it and calls recordAppClose when
		// it reaches zero.
		YjfSDK_ref++;
		msg(m_context, "init: YjfSDK_ref=" + YjfSDK_ref);
		m_pPlaqueSDK = PlaqueSDK.getInstance(m_context,this);
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	public void free()
	{
		// The pending timer is cancelled first so that no YJF_TIMER_OUT is posted after release.
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		if (m_pYjfSDK != null)
		{
			msg(m_context, "取消广告");
			YjfSDK_ref--;
			msg(m_context, "finalize: YjfSDK_ref=" + YjfSDK_ref);
			// Example: one initialized instance gives a count of 1, and free() brings it to 0,
			// triggering recordAppClose.
			if (YjfSDK_ref == 0)
			{
				// 所有实例释放完毕，释放内存
				m_pYjfSDK.recordAppClose();
				msg(m_context, "finalize: recordAppClose");
			}
			m_pYjfSDK = null;
		}
	}

	/**
	 * m_show_count is compared with m_show_total in handleEvent, so a reset allows another full
	 * run of timed shows.
	 */
	public void resetCount()
	{
		m_show_count = 0;
	}
	
	public int get_count()
	{
		return m_show_count;
	}

	public void show()
	{
		// Non-null only after init_yjf completed.
		if (m_pPlaqueSDK != null)
		{
			Log.i(TAG, "显示广告");
			// 动态激活插屏广告
			m_pPlaqueSDK.getPlaque(m_plaue_flag);
			// Counts requests made, not ads actually displayed.
			m_show_count++;
		}
		else
		{
			Log.e(TAG, "YjfSDK 没有初始化");
		}
	}

	/**
	 * 获取屏幕原始方向
	 * @param activity
	 * @return orientation (横竖屏：0横屏，1竖屏)
	 */
	public static int getScreenOrient(Activity activity)
	{
		int screenWidth = 0;
		int screenHeight = 0;
		int orientation = 0;

		// 获取屏幕原始方向
		orientation = activity.getRequestedOrientation();

		// 若未固定横竖屏则获取当前屏幕方向
		if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
		        && orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			// Orientation is not fixed, so it is derived from the display size: for example,
			// 1080x1920 gives portrait and 1920x1080 gives landscape. A square display counts as
			// landscape.
			WindowManager windowManager = activity.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			orientation = (screenWidth < screenHeight) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return orientation;
	}

	/* Toast Message */
	static public void msg(Context context, String str)
	{
	}

	/**
	 * 积分更新失败
	 * SCORE_QUERY 1;//获取积分余额
	 * SCORE_CONSUME 2;//扣除积分
	 * SCORE_ACTIVE 3;//激活任务领取积分
	 * BANNER_LOAD 4;//激活插屏广告
	 * YJF_PLAQUE_LOAD 5;//激活广告
	 * YJF_PLAQUE_CLOSE 6;//广告已经关闭
	 * YJF_AUTH_OK 100; // 授权成功
	 * operateType: 操作类型
	 * code: 操作的错误代码
	 * msg: 交互失败提示开发者的错误信息
	 */
	@Override
	public void updateScoreFailed(int operateType, int code, String msg)
	{
		// Example: code 5 with message "x" becomes the obj "[updateScoreFailed]: 5/x"; handleEvent
		// has no YJF_FAILED branch beyond the msg call.
		Message msg1 = new Message();
		msg1.what = YJF_FAILED;
		msg1.arg1 = operateType;
		msg1.obj = "[updateScoreFailed]: " + code + "/" + msg;
		m_pHandler.sendMessage(msg1);
	}

	/**
	 * 积分更新成功
	 * SCORE_QUERY 1;//获取积分余额
	 * SCORE_CONSUME 2;//扣除积分
	 * SCORE_ACTIVE 3;//激活任务领取积分
	 * BANNER_LOAD 4;//激活插屏广告
	 * YJF_PLAQUE_LOAD 5;//激活广告
	 * YJF_PLAQUE_CLOSE 6;//广告已经关闭
	 * operateType: 操作类型
	 * currentScore：当前积分 
	 * changeScore: 消耗或者领取的积分
	 * scoreUnitName:积分的单位
	 */
	@Override
	public void updateScoreSuccess(int operateType, int currentScore, int changeScore, String scoreUnitName)
	{
		Message msg = new Message();
		msg.what = YJF_SUCCESS;
		msg.arg1 = operateType;
		switch (operateType)
		{
			// Sets m_bYJFLoaded; handleEvent's matching case 0 then calls show().
			case 0:
				msg.obj = "初始化成功!";
				m_bYJFLoaded = true;
				break;
			case YJF_SCORE_QUERY:
				msg.obj = "总分:" + currentScore + "/单位:" + scoreUnitName;
				break;
			case YJF_SCORE_CONSUME:
				msg.obj = "总分:" + currentScore + "/消耗:" + changeScore + "/单位:" + scoreUnitName;
				break;
			case YJF_SCORE_ACTIVE:
				msg.obj = "总分:" + currentScore + "/获得:" + changeScore + "/单位:" + scoreUnitName;
				break;
			case YJF_BANNER_LOAD:
				msg.obj = scoreUnitName;
				break;
			case YJF_PLAQUE_LOAD:
				msg.obj = scoreUnitName; // 请求广告成功
				break;
			case YJF_PLAQUE_CLOSE:
				msg.obj = scoreUnitName; // 广告已关闭
				break;
			// YJF_AUTH_OK lands here, so its msg.obj stays null and only arg1 matters.
			default:
				break;
		}
		Log.d(TAG, "updateScoreSuccess: " + msg.obj);
		m_pHandler.sendMessage(msg);
	}

	static class YJFHandler extends Handler
	{
		// 弱引用 防止内存泄漏
		WeakReference<YJF_View> mWeakReference;

		public YJFHandler(YJF_View yjf_view)
		{
			mWeakReference = new WeakReference<YJF_View>(yjf_view);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// get() returns null once the view is collected; the message is then dropped.
			YJF_View yjfview = mWeakReference.get();
			if (yjfview != null)
				yjfview.handleEvent(msg);
		}
	}

	/**
	 * 处理弹出框任务
	 * @param msg
	 */
	public void handleEvent(Message msg)
	{
		msg(m_context, msg.obj + "");
		// YJF_FAILED messages fall through both branches and are ignored.
		if (msg.what == YJF_SUCCESS)
		{
			switch (msg.arg1)
			{
				// Posted by send_auth_result, so SDK initialization happens on the handler's
				// thread.
				case YJF_AUTH_OK:
				{
					Log.d(TAG, "授权通过，继续初始化广告");
					init_yjf();
					break;
				}
				case 0:
				{
					// 初始化成功,显示插屏广告
					show();
					break;
				}
				case YJF_SCORE_QUERY:
				{
					break;
				}
				case YJF_SCORE_CONSUME:
				{
					break;
				}
				case YJF_SCORE_ACTIVE:
				{
					break;
				}
				case YJF_BANNER_LOAD:
				{
					break;
				}
				case YJF_PLAQUE_LOAD:
				{
					break;
				}
				case YJF_PLAQUE_CLOSE:
				{
					// 广告关闭
					if (m_Notifer != null)
					{
						// 由调用者负责下次开启的时间
						m_Notifer.OnResult(true);
					}
					else
					{
						// 我们自己维护显示次数及下次开启的时间
						if (m_show_count < m_show_total && m_delay_seconds > 0)
						{
							// Example: with m_show_total 3 and m_delay_seconds 30, each close
							// after the first and second show waits 30 s before the next show.
							// After the third show the count equals the total and no timer is set.
							ready_next_show();
						}
					}
					break;
				}
				default:
					break;
			}
		}
		else if (msg.what == YJF_TIMER_OUT)
		{ // 不是用户的操作
			// Posted by the timer task once the delay expires.
			show();
		}
	}

	/**
	 * 判断是否有网络
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean networkIsAvailable(Context context)
	{
		// A null active network counts as unavailable.
		ConnectivityManager manager = (ConnectivityManager) context
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null && info.isAvailable());
	}

	/**
	 * 通过网络访问
	 * 
	 * @param downloadUrl
	 * @return
	 */
	public String download(String downloadUrl)
	{
		// 判断网络是否可用
		String result = "";
		// Without a network, "error" is returned without trying the connection.
		if (networkIsAvailable(m_context))
		{
			StringBuffer sBuffer = new StringBuffer();
			BufferedReader buffer = null;
			try
			{
				URL url = new URL(downloadUrl);
				HttpURLConnection urlConn = (HttpURLConnection) url
				        .openConnection();
				// Both connect and read are limited to 3000 ms, bounding how long the auth thread
				// can wait.
				urlConn.setConnectTimeout(3000);// 连接超时设置为3S
				urlConn.setReadTimeout(3000);
				urlConn.setRequestMethod("GET"); // 指定GET请求
				// 判断GET请求是否成功
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					// 获取服务器响应内容
					// 下面对获取到的输入流进行读取
					buffer = new BufferedReader(new InputStreamReader(
					        urlConn.getInputStream()));

					String line = null;
					// Lines are joined without separators, so a body of "OK\n" becomes "OK" and
					// passes the equality check.
					while ((line = buffer.readLine()) != null)
					{
						sBuffer.append(line);
					}
				}
				else
				{
					return "error";
				}
			}
			catch (Exception e)
			{
				// If the reader was already created, whatever lines were read before the failure
				// are still returned.
				e.printStackTrace();
				// 读取过程中出错时返回已读取的内容
				if (buffer == null)
				{
					return "error";
				}
			}
			finally
			{
				// 关闭释放资源
				if (buffer != null)
				{
					try
					{
						buffer.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			result = sBuffer.toString();
		}
		else
		{
			result = "error";
		}
		return result;
	}

	/**
	 * 计时结束后再次显示广告
	 */
	TimerTask mTask = new TimerTask()
	{
		// Runs on the Timer's thread, so the show is handed to m_pHandler instead of being called
		// directly.
		public void run()
		{
			// The timer is cancelled from inside its own task, so it fires once.
			if (mTimer != null)
			{
				msg(m_context, "删除广告计时器");
				mTimer.cancel();
				mTimer = null;
			}
			Message message = new Message();
			message.what = YJF_TIMER_OUT;
			m_pHandler.sendMessage(message);
		}
	};

	/**
	 * 设置定时器(每次广告关闭后)
	 */
	protected void ready_next_show()
	{
		msg(m_context, "开始广告等待计时");
		// Seconds to milliseconds: 30 becomes 30000.
		int times = m_delay_seconds * 1000;
		mTimer = new Timer();
		// A java.util.TimerTask can be scheduled only once, so a fresh wrapper is scheduled on
		// each call and the shared mTask is only invoked.
		mTimer.schedule(new TimerTask() { public void run() { mTask.run(); } }, times);
	}
}
