// Stand-in for the ijkplayer sample's VideoActivity (tv.danmaku.ijk.media.example.activities): a
// plain screen that plays the given address in Android's own VideoView.
package tv.danmaku.ijk.media.example.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity extends Activity {

	private static final String EXTRA_URL = "videoPath";

	/** Opens the player on the address; the context may be the application's. */
	public static void startVideo(Context context, String url) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		setContentView(videoView);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_URL)));
		videoView.start();
	}
}
