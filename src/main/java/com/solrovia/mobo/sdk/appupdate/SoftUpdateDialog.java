/*
 * Shows a PandaSpaceUpdateInfo passed by intent and, on confirmation, leaves the download to
 * whatever app handles the full package URL.
 */
package com.solrovia.mobo.sdk.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solrovia.mobo.sdk.R;

/**
 * The update dialog screen, started with the Serializable extra "updateinfo": the app's name, the
 * new version, the package size and what changed. "Update" hands the package URL to ACTION_VIEW
 * (browser or download manager); "cancel" closes.
 */
public class SoftUpdateDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mobosdk_soft_update_dialog);
		// The extra must be present, since every text below reads its fields.
		final PandaSpaceUpdateInfo info = (PandaSpaceUpdateInfo) getIntent().getSerializableExtra("updateinfo");
		((TextView) findViewById(R.id.mobosdk_update_name)).setText(getString(R.string.soft_update_title, info.name));
		((TextView) findViewById(R.id.mobosdk_update_version)).setText(getString(R.string.soft_update_version, info.newVersionName));
		((TextView) findViewById(R.id.mobosdk_update_size)).setText(getString(R.string.soft_update_size,
				Formatter.formatFileSize(this, info.size)));
		((TextView) findViewById(R.id.mobosdk_update_content)).setText(info.updateContent);
		findViewById(R.id.mobosdk_update_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is started from the activity itself, so no new-task flag is needed; the
				// incremental package fields are not used here.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)));
				// Finishing after the hand-off keeps the dialog from staying behind the download
				// screen.
				finish();
			}
		});
		findViewById(R.id.mobosdk_update_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
