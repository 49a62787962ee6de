/*
 * Runs the version check on a new thread through PandaSpaceUpdateRequestTask and reacts in its
 * callback, showing and closing a spinner for checks by hand. The last result is read back through
 * PandaSpaceUpateManage. Sharing and rewards are split: share() records a handed-on share in a
 * static flag, shareCallback() reads and clears that flag, and getReward() supplies the listener
 * that shows the server's reward message.
 */
package com.solrovia.my.branch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.mobo.sdk.appupdate.PandaSpaceUpateManage;
import com.solrovia.mobo.sdk.appupdate.PandaSpaceUpdateHelper;
import com.solrovia.mobo.sdk.appupdate.PandaSpaceUpdateInfo;
import com.solrovia.mobo.sdk.appupdate.PandaSpaceUpdateRequestTask;
import com.solrovia.mobo.sdk.util.ToastUtil;
import com.solrovia.my.branch.R;
import com.solrovia.resmodule.CommonConfigURL;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;

/**
 * The app's update check (through PandaSpaceUpdateRequestTask) and the share hand-off whose
 * success the caller may turn into a reward.
 */
public class CheckUpdateUtil {

	/** Told the outcome of a share: 1 handed on, 0 failed. */
	public interface RewardCallback {
		void onResult(int result);
	}

	/** A share handed on and not yet rewarded; one for all instances (MainBusiness asks its own). */
	private static boolean sShared;

	/**
	 * At most one spinner is kept: showRoundProcessDialog closes any earlier one, and either
	 * callback of a check closes it and clears the field.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Asks the server for a newer version. By hand: the update screen, or a toast that this is the
	 * latest version (or that the network failed). Otherwise quiet, except that once per check
	 * interval (PandaSpaceUpdateHelper.compareUpateTime) a newer version brings up the update dialog.
	 */
	public void requestUpdate(final Context context, final boolean manual) {
		// Decided before the thread starts. For a check by hand the && short-circuits to false, so
		// compareUpateTime is only consulted for automatic checks.
		final boolean prompt = !manual && PandaSpaceUpdateHelper.compareUpateTime(context);
		new Thread(new PandaSpaceUpdateRequestTask(context, new PandaSpaceUpdateRequestTask.ICallback() {
			@Override
			public void onSuccess(PandaSpaceUpdateInfo info) {
				dismissProgressDialog();
				// An update counts only when the answer carries a download URL; a null info or an
				// empty URL is treated as already having the latest version.
				boolean hasUpdate = info != null && !TextUtils.isEmpty(info.downloadUrl);
				if (manual) {
					if (hasUpdate) {
						PandaSpaceUpdateHelper.showPandaSpaceupdateActivity(context, info);
					} else {
						ToastUtil.showToast(context, context.getString(R.string.soft_update_latest));
					}
				} else if (prompt && hasUpdate) {
					PandaSpaceUpdateHelper.showPandaspaceUpdateDialog(context, info);
				}
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				if (manual) {
					ToastUtil.showToast(context, context.getString(R.string.network_error));
				}
			}
		})).start();
	}

	/** Whether the last check found a version newer than the one installed. */
	public boolean isUpdatable(Context context) {
		PandaSpaceUpdateInfo info = PandaSpaceUpateManage.getUpdateInfo();
		// No stored result or no download URL means nothing to install, and the installed version
		// is not read at all.
		if (info == null || TextUtils.isEmpty(info.downloadUrl)) {
			return false;
		}
		try {
			// Compares version codes: a stored 12 against an installed 11 gives true, an equal 11
			// gives false. If this app's own package is not found, the answer is false.
			return info.versionCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public String getNewVersionName() {
		PandaSpaceUpdateInfo info = PandaSpaceUpateManage.getUpdateInfo();
		return info == null ? null : info.newVersionName;
	}

	/** The round spinner shown while a check by hand runs; the check's answer closes it. */
	public void showRoundProcessDialog(Activity activity) {
		dismissProgressDialog();
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage(activity.getString(R.string.soft_update_checking));
		mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Hands a share to the share sheet: type 1 shares the app (its name and home page), any other
	 * type the given title, content and url. imageUrl, source, id, account, extra and flag are not
	 * needed by the text share. The callback hears the outcome; shareCallback() then tells whether
	 * a reward is due.
	 */
	public void share(Activity activity, int type, String title, String url, String imageUrl, String content,
			int source, int id, String account, String extra, int flag, final RewardCallback callback) {
		String subject;
		String text;
		// Type 1 ignores the passed texts and fills the share template with the app name and the
		// configured home URL.
		if (type == 1) {
			subject = activity.getString(R.string.checkupdate_share_subject);
			text = activity.getString(R.string.checkupdate_share_text, activity.getString(R.string.app_name),
					CommonConfigURL.getHomeUrl());
		} else {
			subject = title;
			StringBuilder sb = new StringBuilder();
			// Joins the non-empty parts in the order title, content, url, one per line. Title "A",
			// content null and url "u" give "A\nu"; a skipped part leaves no blank line.
			for (String part : new String[] {title, content, url}) {
				if (!TextUtils.isEmpty(part)) {
					sb.append(sb.length() > 0 ? "\n" : "").append(part);
				}
			}
			text = sb.toString();
		}
		new ShareAction(activity).withSubject(subject).withText(text).setCallback(new UMShareListener() {
			@Override
			public void onResult() {
				// Set before the callback runs, so a caller that asks shareCallback() from inside
				// onResult already sees true.
				sShared = true;
				callback.onResult(1);
			}

			@Override
			public void onError(Throwable t) {
				// An error leaves the flag as it was, so a share handed on earlier can still be
				// claimed.
				callback.onResult(0);
			}
		}).open();
	}

	/** True once after a share was handed on: the reward for it may be claimed. */
	public boolean shareCallback() {
		boolean shared = sShared;
		// Read and cleared together, so two calls after one share give true and then false.
		sShared = false;
		return shared;
	}

	/** The listener for AccountBusiness.reward: shows the server's message on success. */
	public AbstractRequestor.OnRequestListener getReward(final Context context) {
		return new AbstractRequestor.OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor requestor, String message) {
				if (!TextUtils.isEmpty(message)) {
					ToastUtil.showToast(context, message);
				}
			}

			@Override
			public void onFailed(AbstractRequestor requestor, int errorType, String errorMessage) {
			}
		};
	}
}
