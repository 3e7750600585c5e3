/*
 * Shows a wall as a column of its name at text size 22, its description and a download button. The
 * button starts DownloadManager's download of that wall with a null handler, so the end of the
 * download sends no message.
 */
package com.dorvarex.escore.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvarex.escore.sdk.service.DownloadManager;
import com.dorvarex.escore.sdk.widget.ScoreMessages;
import com.dorvarex.escore.sdk.widget.WallInfo;

/*a wall's name, description and download button; the wall is the extra "wallInfo"*/
public class DetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must hold a WallInfo; without it info is null and the first setText throws
		// NullPointerException.
		final WallInfo info = getIntent().getParcelableExtra("wallInfo");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(this);
		name.setText(info.name);
		name.setTextSize(22);
		layout.addView(name);
		TextView description = new TextView(this);
		description.setText(info.description);
		layout.addView(description);
		Button download = new Button(this);
		download.setText(ScoreMessages.DOWNLOAD);
		download.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
			DownloadManager.getInstance(null).download(DetailActivity.this, info);
		} });
		layout.addView(download);
		setContentView(layout);
	}
}
