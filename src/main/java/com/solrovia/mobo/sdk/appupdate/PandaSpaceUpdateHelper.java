/*
 * Builds and shows the self-update prompt in one of three ways: a dialog through
 * DialogControlBusiness, the SoftUpdateDialog activity with the update info attached under
 * "updateinfo", or a status-bar notification whose clickable areas send "MOBO_NOTIFICATION_ACTION"
 * broadcasts inside this package. Each broadcast carries an EVENT_TYPE plus fields copied from the
 * update info. The notification text depends on isExistAutoDownlaod, and the expanded view is
 * added only from Jelly Bean up. compareUpateTime limits how often an update request is allowed,
 * using the "MAIN_REUEST_MYSELT_UPDATE" timestamp that PandaSpaceUpdateRequestTask also writes.
 * createPandapaceTask turns the update info stored in PandaSpaceUpateManage into an AppInfo
 * download task.
 */
package com.solrovia.mobo.sdk.appupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.solrovia.mobo.sdk.MoboSDK;
import com.solrovia.mobo.sdk.R;
import com.solrovia.mobo.sdk.bean.InstalledAppBean;
import com.solrovia.mobo.sdk.business.ConfigParamsBusiness;
import com.solrovia.mobo.sdk.business.DialogControlBusiness;
import com.solrovia.mobo.sdk.data.SystemConst;
import com.solrovia.mobo.sdk.download.AppInfo;
import com.solrovia.mobo.sdk.util.PreferenceUtil;
import com.solrovia.mobo.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测更新Helper
 */
public class PandaSpaceUpdateHelper {
	
	/**
	 * 显示更新对话框
	 */
	public static void showPandaspaceUpdateDialog(Context ctx, PandaSpaceUpdateInfo info) {
		// The dialog receives the same intent the activity path would start, passed through obj.
		DialogControlBusiness.Params params = new DialogControlBusiness.Params();
		params.ctx = ctx;
		params.type = 0;
		params.obj = initSoftUpdateIntent(ctx, info);
		DialogControlBusiness.showDialog(params);
	}
	
	/**
	 * 显示更新对话框
	 */
	public static void showPandaSpaceupdateActivity(Context ctx, PandaSpaceUpdateInfo info) {
		if (ctx != null) {
			Intent intent = initSoftUpdateIntent(ctx, info);
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is set because ctx may be an application or service context, and
	 * starting an activity from such a context requires a new task; returns null when ctx is null.
	 */
	private static Intent initSoftUpdateIntent(Context ctx, PandaSpaceUpdateInfo info) {
		if (ctx != null) {
			Intent intent = new Intent(ctx, SoftUpdateDialog.class);
			Bundle extra = new Bundle();
			extra.putSerializable("updateinfo", info);
			intent.putExtras(extra);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
		}
		return null;
	}
	
	/**
	 * 发送自更新通知
	 */
	public static void showPandaspaceUpdateNotification(Context ctx,
			PandaSpaceUpdateInfo updateInfo) {
		// Uses the legacy Notification fields (contentView, bigContentView, priority), so both ctx
		// and updateInfo must be non-null.
		final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon_notify,
				ctx.getResources().getString(R.string.mobosdk_soft_bar,
						updateInfo.name, updateInfo.newVersionName),
				System.currentTimeMillis());
		RemoteViews views = new RemoteViews(ctx.getPackageName(),
				R.layout.mobosdk_update_view_notification_contentview);
		// An empty tipTitle falls back to the default self-update title string.
		if (TextUtils.isEmpty(updateInfo.tipTitle)) {
			views.setTextViewText(
					R.id.mobosdk_text_update_title,
					ctx.getResources().getString(
							R.string.mobosdk_soft_self_autoupdate_title));
		} else {
			views.setTextViewText(R.id.mobosdk_text_update_title,
					updateInfo.tipTitle);
		}
		if (!TextUtils.isEmpty(updateInfo.tipIconUrl)) {
			views.setImageViewResource(R.id.mobosdk_image_update_icon, R.drawable.ic_launcher);
		} else {
			views.setImageViewResource(R.id.mobosdk_image_update_icon, R.drawable.ic_launcher);
		}
		// Set before any getPendingIntent call so that getBundle copies true into every broadcast,
		// and it also changes the caller's object.
		updateInfo.isFromNotification = true;
		if (isExistAutoDownlaod()) {
			boolean isExisitUpdateFile = isExisitUpdateFile();
			final String content = ctx.getResources().getString(R.string.mobosdk_soft_self_autoupdate_bignotify_content);
			views.setTextViewText(R.id.mobosdk_text_update_content1, "");
			if (isExisitUpdateFile) { 
				views.setTextViewText(R.id.mobosdk_text_update_content2,
						ctx.getString(R.string.mobosdk_soft_self_autoupdate_desc_with, updateInfo.name));
			} else {
				// With no summary, the default text is split across two lines: characters 0 to 9
				// go to content2, and the rest go to content3, on Jelly Bean and up only. For
				// example, a 25-character string puts indexes 0 to 9 in content2 and 10 to 24 in
				// content3.
				if (TextUtils.isEmpty(updateInfo.tipSummary)) {
					views.setTextViewText(R.id.mobosdk_text_update_content2,
							content.substring(0, 10));
				} else {
					views.setTextViewText(R.id.mobosdk_text_update_content1,
							updateInfo.tipSummary);
					views.setTextViewText(R.id.mobosdk_text_update_content2,
							"");
				}
			}
			views.setTextViewText(R.id.mobosdk_text_update_content3, "");
			// The expanded layout and PRIORITY_MAX are applied only on API 16 and up; older
			// devices get just the compact view.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
				if (!isExisitUpdateFile && TextUtils.isEmpty(updateInfo.tipSummary)) {
					views.setTextViewText(R.id.mobosdk_text_update_content3, content
							.substring(10, content.length()));
				}
				RemoteViews bigviews = new RemoteViews(ctx.getPackageName(),
						R.layout.mobosdk_update_view_notification_bigcontentview);
				bigviews.setTextViewText(R.id.mobosdk_text_update_big_title, 
						ctx.getResources().getString(R.string.mobosdk_soft_self_autoupdate_title));
				bigviews.setTextViewText(R.id.mobosdk_text_update_big_content1, "");
				bigviews.setTextViewText(R.id.mobosdk_text_update_big_content2,
						ctx.getResources()
								.getString(
										R.string.mobosdk_soft_self_autoupdate_updateTime,
										updateInfo.updateTime));
				bigviews.setTextViewText(R.id.mobosdk_text_update_big_content3,
						"");
				if (!TextUtils.isEmpty(updateInfo.tipIconUrl)) {
					bigviews.setImageViewResource(R.id.mobosdk_image_update_big_icon, R.drawable.ic_launcher);
				} else {
					bigviews.setImageViewResource(R.id.mobosdk_image_update_big_icon, R.drawable.ic_launcher);
				}
				String updateContent = updateInfo.updateContent;
				StringBuilder sb = new StringBuilder();
				try {
	                // Keeps the log up to its fourth newline and appends "..."; for
	                // "a\nb\nc\nd\ne", the newlines fall at 1, 3, 5 and 7, so substring(0,7) gives
	                // "a\nb\nc\nd...". Text with fewer than four newlines is shown whole, and a
	                // null updateContent throws inside the try, leaving the log empty.
	                List<Integer> newlineIndexes = new ArrayList<Integer>();
	                int lastIndex = 0;
	                while ((lastIndex = updateContent.indexOf("\n", lastIndex)) != -1) {
	                    newlineIndexes.add(lastIndex);
	                    lastIndex = lastIndex + 1;
	                }
	                if (newlineIndexes.size() >= 4) {
	                    sb.append(updateContent.substring(0,newlineIndexes.get(3)));
	                    sb.append("...");
	                }else {
	                	sb.append(updateContent);
	                }
	            }catch (Exception e){
	                e.printStackTrace();
	            }
				bigviews.setTextViewText(R.id.mobosdk_text_update_big_log,
						sb);
				// Each button uses its own request code (3 for update, 2 for view), so the two
				// PendingIntents stay separate; with FLAG_UPDATE_CURRENT, a shared code would
				// overwrite one's extras with the other's.
				PendingIntent updatePi = getPendingIntent(ctx, updateInfo, 3, 3);
				bigviews.setOnClickPendingIntent(R.id.mobosdk_layout_update_big_update, updatePi);
				PendingIntent viewPi = getPendingIntent(ctx, updateInfo, 2, 2);
				bigviews.setOnClickPendingIntent(R.id.mobosdk_layout_update_big_view, viewPi);
				notification.priority = Notification.PRIORITY_MAX; // 设置优先级
				notification.when = System.currentTimeMillis(); // 当前系统时间
				notification.bigContentView = bigviews;
			}
	    } else {
    		if (!TextUtils.isEmpty(updateInfo.tipSummary)) {
    			views.setTextViewText(R.id.mobosdk_text_update_content1, updateInfo.tipSummary);
    		} else {
    			views.setTextViewText(R.id.mobosdk_text_update_content1,
    					ctx.getResources().getString(R.string.mobosdk_soft_self_autoupdate_desc_no));
    		}
    		views.setTextViewText(R.id.mobosdk_text_update_content2, "");
			views.setTextViewText(R.id.mobosdk_text_update_content3, "");
	    }
		notification.contentView = views; // 通知栏要显示的View
		// Tapping the notification body sends event type 1, and FLAG_AUTO_CANCEL then removes the
		// notification.
		PendingIntent cleanPi = getPendingIntent(ctx, updateInfo, 1, 1);
		notification.contentIntent = cleanPi;
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 设置flags样式
		// Registration happens before the notification is posted, so it always comes before any
		// tap.
		PandaSpaceUpateManage.registerNotificationReceiver(ctx);
		try { 
			// The fixed id means a later call replaces the notification already shown instead of
			// adding a second one.
			nm.notify(R.string.app_name, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * getBundle already puts EVENT_TYPE 1, which the eventType argument overwrites here;
	 * setPackage keeps the broadcast inside this app.
	 */
	public static PendingIntent getPendingIntent(Context ctx,
			PandaSpaceUpdateInfo info, int requestCode, int eventType) {
		Intent intent = new Intent();
		Bundle bundle = getBundle(info);
		bundle.putInt("EVENT_TYPE", eventType);
		intent.putExtras(bundle);
		intent.setAction("MOBO_NOTIFICATION_ACTION");
		intent.setPackage(ctx.getPackageName());
		return PendingIntent.getBroadcast(ctx, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	/**
	 * 是否存在自下载
	 */
	public static boolean isExistAutoDownlaod() {
		// Returns true only when update info is stored and either an auto-download task or a
		// downloaded file is reported.
		PandaSpaceUpdateInfo updateInfo = PandaSpaceUpateManage.getUpdateInfo();
		if (updateInfo != null) {
			if (isExisitAutoDownloadTask() || isExisitUpdateFile()) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	public static boolean isExisitUpdateFile() {
		return false;
	}
	
	public static boolean isExisitAutoDownloadTask() {
		return false;
	}
	
	/**
	 * Returns null when no update info is stored or the SDK has no context; incremental updates
	 * take the incremental URL and size instead of the full ones.
	 */
	public static AppInfo createPandapaceTask() {
		AppInfo appInfo = null;
		PandaSpaceUpdateInfo info = PandaSpaceUpateManage.getUpdateInfo();
		if (info != null) {
			Context ctx = MoboSDK.getContext();
			if (ctx != null) {
				String packageName = ctx.getPackageName();
				appInfo = new AppInfo(packageName,
						999);
				if (info.incrementable) {
					appInfo.url = info.incrDownloadUrl;
					appInfo.total = info.incrSize;
				} else {
					appInfo.url = info.downloadUrl;
					appInfo.total = info.size;
				}
				appInfo.versionCode = info.versionCode;
				appInfo.versionName = info.newVersionName;
				appInfo.logoUrl = info.logoUrl;
			}
		}
		return appInfo;
	}
	
	public static void insertPandaSpaceToAutoDownloadDb(PandaSpaceUpdateInfo info) {
		Context ctx = MoboSDK.getContext();
		if (ctx != null) {
			String packageName = ctx.getPackageName();
			InstalledAppBean bean = new InstalledAppBean();
			if (info.incrementable) {
				bean.downloadUrl = info.incrDownloadUrl;
				bean.incSize = String.valueOf(info.incrSize);
			} else {
				bean.size = String.valueOf(info.size);
				bean.downloadUrl = info.downloadUrl;
			}
			bean.versionCode = info.versionCode;
			bean.packageName = packageName;
			bean.name = "";
			bean.icon = info.logoUrl;
			bean.resId = 999;
			bean.state = 0;
		}
	}
	
	
	public static boolean compareUpateTime(Context context) {
		// The stored default of -1 makes the first call's difference exceed any interval, so the
		// first check always passes.
		long time = PreferenceUtil.getLong(context, "MAIN_REUEST_MYSELT_UPDATE", -1L);
		long currentTime = System.currentTimeMillis();
		// 将时间戳存到本地
		boolean request = false;
		// The interval comes from config key 1 and defaults to 12 hours. For example, a last
		// request 13 hours ago returns true and stores the current time, while one 2 hours ago
		// returns false and leaves the stamp unchanged.
		if (currentTime - time > getDefaultHour(1, 12)) {
			PreferenceUtil.putLong(context, "MAIN_REUEST_MYSELT_UPDATE", currentTime);
			request = true; // 满足请求接口条件
		}
		return request;
	}
	
	/**
	 * Always puts the full downloadUrl, even for incremental updates, along with both sizes, so
	 * the receiver can choose between them.
	 */
	private static Bundle getBundle(PandaSpaceUpdateInfo currInfo) {
		Bundle b = new Bundle();
		b.putInt("EVENT_TYPE", 1);
		b.putString("soft_url", currInfo.downloadUrl);
		b.putString("new_version", currInfo.newVersionName);
		b.putString("updateInfo", currInfo.updateContent);
		b.putLong("size", currInfo.size);
		b.putLong("incrSize", currInfo.incrSize);
		b.putBoolean("isFromNotification", currInfo.isFromNotification);
		return b;
	}
	
	private static long getDefaultHour(int key, int defaultHour) {
		String hour = ConfigParamsBusiness.getParamValue(key,
				String.valueOf(defaultHour));
		int value = StringUtil.stringToInt(hour);
		// A parsed value of 0 falls back to defaultHour, and the result is that many
		// SystemConst.HOUR units; for example, a value of 12 yields 12 * HOUR.
		if (value == 0) {
			value = defaultHour;
		}
		return SystemConst.HOUR * value;
	}
}
