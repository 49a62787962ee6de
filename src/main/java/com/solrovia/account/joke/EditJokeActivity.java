/*
 * A screen to compose a joke and post it to the joke endpoint. In the resend case it pre-fills the
 * text, shows the old pictures for viewing only and adds the joke id to the post. Sending trims
 * the text, refuses an empty one and disables the send button until the server answers. On success
 * it fires MY_JOKE_SEND_SUCCESS and closes; on failure it enables the button again and shows the
 * server's message or a default one.
 */
package com.solrovia.account.joke;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.R;
import com.solrovia.account.business.AccountRequestor;
import com.solrovia.account.common.AccountParamsConfig;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

/**
 * Writes a joke (extra status 1), or sends one the review refused again (status 2, with its jokeId,
 * content and pictures imgUrl). The server holds it for review; once it is taken, MY_JOKE_SEND_SUCCESS
 * is fired and the screen closes.
 */
public class EditJokeActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private EditText mContent;
	private TextView mSend;
	/**
	 * 0 when writing a new joke; any other value is sent as jokeid with the post.
	 */
	private int mJokeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.edit_joke_activity);
		findViewById(R.id.back).setOnClickListener(this);
		mSend = (TextView) findViewById(R.id.joke_send);
		mSend.setOnClickListener(this);
		mContent = (EditText) findViewById(R.id.joke_content);
		// A missing status defaults to 1, so only an explicit 2 loads the resend extras; a missing
		// jokeId stays 0 and no jokeid is sent.
		if (getIntent().getIntExtra("status", 1) == 2) {
			mJokeId = getIntent().getIntExtra("jokeId", 0);
			String content = getIntent().getStringExtra("content");
			if (content != null) {
				mContent.setText(content);
				// Puts the cursor after the pre-filled text.
				mContent.setSelection(content.length());
			}
			String[] imgUrls = getIntent().getStringArrayExtra("imgUrl");
			if (imgUrls != null) {
				LinearLayout images = (LinearLayout) findViewById(R.id.joke_images);
				images.setVisibility(View.VISIBLE);
				// Each picture is a square of this size with an eighth of it as right margin; for
				// example, 80 px gives a 10 px gap.
				int size = getResources().getDimensionPixelSize(R.dimen.purse_joke_image_size);
				for (String url : imgUrls) {
					ImageView image = new ImageView(mContext);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
					params.rightMargin = size / 8;
					images.addView(image, params);
					// Loaded by the shared ImageLoader instance; the pictures are only shown and
					// are never added to the post.
					ImageLoader.getInstance().displayImage(url, image);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.joke_send) {
			send();
		}
	}

	private void send() {
		String content = mContent.getText().toString().trim();
		// Text made only of whitespace is empty after trim, so it gets a toast and no request is
		// made.
		if (content.length() == 0) {
			ToastUtil.showToast(mContext, R.string.purse_joke_empty);
			return;
		}
		// Disabled before the request, so repeated taps cannot post twice; only onFailed enables
		// it again, since success closes the screen.
		mSend.setEnabled(false);
		AccountRequestor requestor = new AccountRequestor(mContext, AccountParamsConfig.getPostJokeUrl());
		requestor.put("content", content);
		if (mJokeId != 0) {
			requestor.put("jokeid", mJokeId);
		}
		requestor.request(new AbstractRequestor.OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor requestor, String msg) {
				// The server's message is shown only when it is non-empty; success needs no text
				// of its own.
				if (!StringUtil.isNullOrEmpty(msg)) {
					ToastUtil.showToast(mContext, msg);
				}
				// Fired before finish, so other screens learn of the post as this one closes.
				SystemEvent.fireEvent(SystemEventConst.MY_JOKE_SEND_SUCCESS);
				finish();
			}

			@Override
			public void onFailed(AbstractRequestor requestor, int errorType, String msg) {
				mSend.setEnabled(true);
				if (!StringUtil.isNullOrEmpty(msg)) {
					ToastUtil.showToast(mContext, msg);
				} else {
					ToastUtil.showToast(mContext, R.string.purse_joke_send_failed);
				}
			}
		});
	}
}
