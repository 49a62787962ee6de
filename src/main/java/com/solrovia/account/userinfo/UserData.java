/*
 * Static helpers for the account screens. They keep per-account daily sign-in and login flags in
 * preferences, set up image loading for avatar and grade icons, validate email, password, username
 * and phone input, and show a forgot-password dialog. They also open web pages and compress JPEG
 * files in place. The daily flags work in pairs: a reset method stores today's date and clears the
 * matching "done" key when the date string changes, and a put method writes today into the done
 * key. addUserLogin chains reset, check, reward toast and mark in that order.
 */
package com.solrovia.account.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrovia.account.R;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.CustomDialog;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.UrlParse;
import com.solrovia.mobo.sdk.business.UrlManager;
import com.solrovia.mobo.sdk.data.SystemConst;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.fetchimage.BitmapFetchHelper;
import com.solrovia.mobo.sdk.util.BitmapUtil;
import com.solrovia.mobo.sdk.util.LogUtil;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.TelephoneUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;
import com.solrovia.mobo.sdk.util.content.DateUtil;
import com.solrovia.resmodule.CommonConfigURL;

import java.io.File;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class UserData {

	public static final String TAG = UserData.class.getSimpleName();
	public static long mPicTime;

	/**
	 * Decode bounds used by compressImage when it reads the file back before re-encoding, so each
	 * pass may also shrink the pixel size and not only the quality.
	 */
	public static final int PIC_MAX_SIZE_WIDTH = 720, PIC_MAX_SIZE_HEIGHT = 960;
	/** 最大上传序列化大小 */
	public static final int UPDATE_DATA_SIZE = 500000;
	/**
	 * Appended by headerFilePath and jokeFilePath, so every temporary image path ends in .jpg
	 * whatever format is later written there.
	 */
	public static final String IMG_SUFFIX = ".jpg";
	public static final int HEADER_WIDTH = 120, HEADER_HEIGHT = 120;
	public static final int JOKE_WIDTH = 240, JOKE_HEIGHT = 240;
	/**
	 * Matches any non-empty string of digits only, so "123" passes and the length is not checked;
	 * isMobile uses this pattern rather than REGEX_MOBILE.
	 */
	public static final String REGEX_MOBILE_NUMBER = "^[0-9]+$";
	/** 11位手机号码正则 */
	public static final String REGEX_MOBILE = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9])|(17[6-8]))\\d{8}$";
	/**
	 * Preference keys are built as the constant plus the account string. The *_TIME keys hold the
	 * date the reset last ran, and the *_TIMED keys hold the date the reward was recorded, or ""
	 * once a reset has cleared them.
	 */
	public static final String LOGIN_TIME = "LOGIN_TIME";
	private static final String SIGN_TIME = "SIGN_TIME";
	public static final String LOGIN_TIMED = "LOGIN_TIMED";
	public static final String SIGN_TIMEED = "SIGN_TIMEED";

	/**
	 * 当天第一次使用 是否登录 签到 初始化
	 * */
	public static void resetSign(Context context, String account) {
		// When the stored date differs from the current DateUtil.format string, the stored date is
		// replaced and the done key is cleared. After that, issign_cur_phone reports false until
		// putSign_timed runs again for this account.
		String logintime = PreferenceUtil.getString(context,
				UserData.SIGN_TIME + account, "");
		String nowtime = DateUtil.format(new Date());
		if (!nowtime.equals(logintime)) {
			PreferenceUtil.putString(context, UserData.SIGN_TIME + account,
					nowtime);
			PreferenceUtil.putString(context, UserData.SIGN_TIMEED + account,
					"");
		}
	}

	/**
	 * 判断当前手机是否在当前帐户 签到 并且接收到奖励
	 * **/
	public static boolean issign_cur_phone(Context context, String account) {

		String nowtime = DateUtil.format(new Date());

		String curr_phone_sign_time = PreferenceUtil.getString(context,
				UserData.SIGN_TIMEED + account, "");
		// An empty value means no sign-in was recorded since the last reset, or ever.
		if ("".equals(curr_phone_sign_time)) {
			return false;
		}

		// A date left over from an earlier day also gives false, so this check stays correct even
		// when resetSign was not called first.
		if (nowtime.equals(curr_phone_sign_time)) {
			return true;
		}
		return false;

	}

	/**
	 * 记录当天已签到
	 **/
	public static void putSign_timed(Context context, String account) {

		String nowtime = DateUtil.format(new Date());
		PreferenceUtil.putString(context, UserData.SIGN_TIMEED + account,
				nowtime);

	}

	public static ImageOptions getImageOptions() {
		// The 120 dp size is converted to pixels and the image is center-cropped to that square.
		// The same default drawable shows while loading and after a failure.
		ImageOptions options = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(HEADER_WIDTH), // 图片大小
				DensityUtil.dip2px(HEADER_HEIGHT))// 单位dp
				.setCrop(true).setUseMemCache(true)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.default_my_image)// 加载中默认显示图片
				.setFailureDrawableId(R.drawable.default_my_image)// 加载失败后默认显示图片
				.build();
		return options;
	}

	/**
	 * 20 dp square for grade icons; no loading or failure drawable is set, so the view stays blank
	 * until the image arrives.
	 */
	public static ImageOptions getGradeImageOptions() {
		ImageOptions options = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(20), // 图片大小
				DensityUtil.dip2px(20))// 单位dp
				.setCrop(true).setUseMemCache(true)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.build();
		return options;
	}

	public final static String DATA_USERSESSIONINFO = "usersessioninfo",
			DATA_PHONE = "phone", DATA_USERIMG = "userImg",
			DATA_ACCOUNT = "account", DATA_IMAGE = "img",
			DATA_BIRTHDAY = "birthday", DATA_NAME = "name",
			DATA_GENDER = "gender", DATA_COUNTRY = "country",
			DATA_PROVINCE = "province", DATA_CITY = "city",
			DATA_HADPWD = "haspwd", DATA_EMAIL = "eMail", DATA_EXPLV="explv",
			DATA_EXPIMG="expImg";

	public static final String DATA_USER_ISCHANGE = "user_ischange";
	/**
	 * 01 发现 引用模块 ；
	 * 
	 * 02 我的 引用模块
	 */
	public static final int ISFROM_DISCOVER = 01, ISFROM_ACCOUNT = 02;

	/**
	 * Only the timestamp varies in the path, e.g. 1000 gives TMP_FILE + "1000.jpg", so two calls
	 * with the same millis return the same file.
	 */
	public static String headerFilePath(long timeMillis) {
		return SystemConst.TMP_FILE + timeMillis + IMG_SUFFIX;
	}

	public static String jokeFilePath(long timeMillis) {
		return SystemConst.JOKE_FILE + timeMillis + IMG_SUFFIX;
	}

	public final static String DATA_TEMP_HEAD_IMG = "temp_head_img";

	/**
	 * Loading is handed to the xUtils image manager, which binds the result to the view with the
	 * avatar options above.
	 */
	public static void setHeaderImg(ImageView view, String url) {
		x.image().bind(view, url, getImageOptions());

	}

	public static void setUserGradeImg(ImageView view, String url) {
		x.image().bind(view, url, getGradeImageOptions());
	}

	/**
	 * 检验邮箱地址
	 * 
	 * @param email
	 * @return
	 */
	public static boolean checkEmail(String email) {
		// Only checks that both characters appear, in any order: "x.y@" passes and "a@b" fails. A
		// null argument throws NullPointerException.
		return email.contains("@") && email.contains(".");

	}

	/**
	 * 方法：判断是否是一个邮箱地址 方法描述：通过正则表达式来判断
	 * 
	 * @param email
	 * @return 是邮箱返回true,不是返回 false
	 */
	public static boolean isEmail(String email) {
		String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		return matcher.matches();
	}

	/**
	 * 6-12位数字、字母、下横线
	 * 
	 * @param password
	 * @return
	 */
	public static boolean ispass(String password) {
		// Exactly 6 to 12 letters, digits or underscores: "abc12" fails at five characters, while
		// "abc_123" passes.
		String check = "^[a-zA-Z0-9_]{6,12}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(password);
		return matcher.matches();
	}

	/**
	 * 数字、字母、下横线
	 * 
	 * @param username
	 * @return
	 */
	public static boolean isuser(String username) {
		// At least one character is required, so an empty string fails.
		String check = "^[a-zA-Z0-9_]+$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(username);
		return matcher.matches();
	}

	public static final String PRAISE = "PRAISE";
	public static final String REDCOMMENT = "REDCOMMENT";
	public static final String SYSTEMMESSAGE = "SYSTEMMESSAGE";
	public static final String SYSTEMTIME = "SYSTEMTIME";

	/**
	 * 忘记密码弹窗
	 * 
	 * @param context
	 */
	public static void showEmailPassword(final Activity context) {
		final View item = LayoutInflater.from(context).inflate(
				R.layout.forget_password_item, null);
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.usergrade_edit_imput_email);
		final EditText emailEdit = (EditText) item.findViewById(R.id.email);

		builder.setView(item);
		builder.setPositiveButton(R.string.common_btn_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// If the layout has no R.id.email view, pressing confirm does nothing and
						// the dialog stays open, because dismiss sits inside this check.
						if (emailEdit != null) {
							String email = emailEdit.getText().toString();

							// The typed text is sent as is, with no isEmail check. The dialog is
							// dismissed right after forgetPwd returns, and the later callbacks
							// report through toasts.
							AccountBusiness.getInstance().forgetPwd(context,
									email, new AbstractRequestor.OnRequestListener() {

										@Override
										public void onSuccess(
												AbstractRequestor requestor,
												String desc) {

											// A null or empty desc shows no toast, so the user may
											// see no feedback at all.
											if (!StringUtil.isNullOrEmpty(desc)) {
												ToastUtil.showToast(context,
														desc);
											}
										}

										@Override
										public void onFailed(
												AbstractRequestor requestor,
												int error_type, String desc) {
											if (!StringUtil.isNullOrEmpty(desc)) {
												ToastUtil.showToast(context,
														desc);
											}

										}
									});

							dialog.dismiss();
						}

					}
				});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		CustomDialog dialog = builder.create();
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (emailEdit != null) {
				}
			}
		});

	}

	/**
	 * 设置用户的等级图标
	 * */
	public static void setlevelImg(Context context, LinearLayout layout,
			String exphtml) {
		LogUtil.d("AccountFragment", "is login");
		String[] imgs = getUserLevelImg(exphtml);
		// The old icons are removed only when at least one entry exists. A string made of commas
		// only splits into an empty array, and then the previous views stay.
		if (imgs != null && imgs.length > 0) {
			layout.removeAllViews();
			layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < imgs.length; i++) {

				ImageView imageView = new ImageView(context);

				setUserGradeImg(imageView, imgs[i]);
				// The right padding is 8 raw pixels, not dp.
				imageView.setPadding(0, 0, 8, 0);
				layout.addView(imageView);

			}
		}
	}

	private static String[] getUserLevelImg(String exphtml) {
		exphtml = exphtml.substring(1, exphtml.length() - 1);
		exphtml = exphtml.replaceAll("\\\\", "");
		exphtml = exphtml.replaceAll("\"", "");
		if (exphtml.indexOf(",") != -1) {
			return exphtml.split(",");
		} else {
			return new String[] { exphtml };
		}
	}

	public static void startWebAcitivity(Context context) {
		if (context != null) {
			UrlParse urlParse = new UrlParse(CommonConfigURL.getAccountUserLevel());
			UrlManager.setCommonUrlParam(urlParse);
			// The page opens only when session info, st and account are all present; otherwise the
			// call silently does nothing. The st and account values are added after the common URL
			// parameters.
			if(SessionManage.getSessionUserInfo()!=null&&SessionManage.getSessionUserInfo().st!=null&&SessionManage.getSessionUserInfo().account!=null){
				urlParse.putValue("st", SessionManage.getSessionUserInfo().st);
				urlParse.putValue("account",SessionManage.getSessionUserInfo().account);
				Intent intent = new Intent("com.solrovia.toutiaonews.WebViewActivity");
				intent.putExtra("URL", urlParse.toString());
				// Restricting the action intent to this app's package means only an activity
				// inside the app can receive it.
				intent.setPackage(CommonLib.mCtx.getPackageName());
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * 自动分配账号
	 * */
	public static void showAutoAccount(Context context){

		// The flag is set only while logged in, so a logged-out call leaves it false. After the
		// first toast for a logged-in user, it is never shown again.
		boolean isshow = PreferenceUtil.getBoolean(context,
				"KEY_IS_SHOW_ACCOUNT", false);

		if (SessionManage.isLogined()) {
			if (!isshow) {

				ToastUtil.showToast(context,
						R.string.user_auto_account_assign);

				PreferenceUtil.putBoolean(context,
						"KEY_IS_SHOW_ACCOUNT", true);

			}

		}
	
	
	}
	/**
	 * Synchronized on the class so two concurrent calls cannot both see login as unrecorded and
	 * show the reward twice. resetLogin must run first so that a date from an earlier day is
	 * cleared before the check below.
	 */
	public static synchronized void addUserLogin(Context context , String account){
		resetLogin(context, account);
		//判断是否已经登录过呢？
		if(SessionManage.isLogined()&&TelephoneUtil.isNetworkAvailable(context)){
			// islogin_cur_account only tests for emptiness, which is correct only because
			// resetLogin above has cleared any earlier date. If signinDaysScore is nonzero, the
			// toast shows signinScore + signinDaysScore (e.g. 5 + 10 = 15). Otherwise a nonzero
			// signinScore alone is shown. putLogin_timed runs even when both scores are zero, so
			// no toast repeats that day.
			if (!islogin_cur_account(context, account)) {
				
				// 1.签到送多少分
				if(SessionManage.getSessionUserInfo().signinDaysScore != 0){
					int score=SessionManage.getSessionUserInfo().signinScore+
							SessionManage.getSessionUserInfo().signinDaysScore;
					String showStr=context.getString(R.string.user_sign_success_reward_1)
							+ SessionManage.getSessionUserInfo().signinDays;
					ToastUtil.showToast(context, 
							showStr
							+ context.getString(R.string.user_sign_success_reward_2, score));
					
					UserData.putSign_timed(context, account);
				}
				
				// 2.登录送多少分
				else if(SessionManage.getSessionUserInfo().signinScore != 0){
					ToastUtil.showToast(context,
							context.getString(R.string.user_login_success_reward, 
									SessionManage.getSessionUserInfo().signinScore));
					UserData.putSign_timed(context, account);
				}
				putLogin_timed(context, account);
			
			}
		}
	}
	
	/**判断当前帐户是否已经登录 **/
	private static boolean islogin_cur_account(Context context ,String account){
		
		// Any non-empty value counts as logged in; this relies on resetLogin having run first.
		String curr_phone_login_time = PreferenceUtil.getString(context,
				UserData.LOGIN_TIMED + account, "");
		if ("".equals(curr_phone_login_time)) {
			return false;
		}
		return true;
		
	}
	
	
	/**
	 * 当天第一次使用 是否登录 登录
	 * */
	private static void resetLogin(Context context, String account) {
		// Same roll-over as resetSign, but for the login keys.
		String logintime = PreferenceUtil.getString(context,
				UserData.LOGIN_TIME + account, "");
		String nowtime = DateUtil.format(new Date());
		if (!nowtime.equals(logintime)) {
			PreferenceUtil.putString(context, UserData.LOGIN_TIME + account,
					nowtime);
			PreferenceUtil.putString(context, UserData.LOGIN_TIMED + account,
					"");
		}
	}
	/**
	 * 登录
	 * **/
	public static void putLogin_timed(Context context, String account) {

		String nowtime = DateUtil.format(new Date());
		PreferenceUtil.putString(context, UserData.LOGIN_TIMED + account,
				nowtime);

	}
	
	/**
	 * 是否是负面新闻
	 * 
	 * @param threshold
	 * @param value
	 * @return
	 */
	public static boolean isnorednews(String value, String threshold) {

		// Note the order: value comes first and threshold second. "3", "5" gives true, while equal
		// values give false.
		return StringUtil.stringToInt(value) < StringUtil
				.stringToInt(threshold);
	}

	/**
	 * 验证电话号码输入是否正确 不是数字返回false
	 * 
	 * @return
	 */
	public static boolean isMobile(String number) {
		// A null number throws NullPointerException. isMobileValidatorPass checks for empty input
		// first so it never passes null here.
		return Pattern.matches(REGEX_MOBILE_NUMBER, number);
	}

	/***
	 * 11位手机号加密成189****0011 手机号非法输入，返回空字符串
	 * */
	public static String getPwdMobile(String mobile) {
		// Returns "" for null, empty or any length other than 11. For example, "13812345678" gives
		// "138****5678", keeping the first three and last four digits.
		String sb_mobile = "";
		try {
			if (!TextUtils.isEmpty(mobile)) {
				if (mobile.length() == 11) {
					sb_mobile = new StringBuffer().append(mobile.substring(0, 3))
							.append("****")
							.append(mobile.substring(mobile.length() - 4)).toString();
				}
			}

		} catch (Exception e) {
		}
		return sb_mobile;
	}

	/***
	 * 联网获取验证码前的验证 为true时验证通过
	 * */
	public static boolean isMobileValidatorPass(Context context, String phone) {
		// Each failure shows its own toast, and only input that is non-empty and all digits
		// returns true.
		boolean ispass = false;
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(context, R.string.phone_is_null);
		} else if (!UserData.isMobile(phone)) {
			ToastUtil.showToast(context, R.string.phone_format_error);
		} else {
			ispass = true;
		}
		return ispass;
	}

	/**
	 * 将毫级转化为s
	 * 
	 * @param millis
	 * @return
	 */
	public static String getMillis(long millis) {
		// Integer division drops the remainder, so any part of a second left over is lost.
		StringBuffer buf=new StringBuffer();
		buf.append(millis / SystemConst.SECOND).append("s");
		return buf.toString();
	}
	
	public static void notice_joke(Context ctx,int act){
		// Values 1 and 2 report different event ids to both analytics calls. Any other act reports
		// nothing but still opens the page.
		if(act == 1){
			MoboEvent.onEvent(ctx, "100501");//100501
			MoboAnalyticsEvent.onEvent(CommonLib.mCtx, 100501, "100501", 0,
					100501, "100501", 0, SystemVal.cuid, null);
		}else if(act == 2){
			MoboEvent.onEvent(ctx, "100417");//100417
			MoboAnalyticsEvent.onEvent(ctx, 100417,
					"100417", 0, 100417, "100417",
					0, SystemVal.cuid, null);
		}

		// The explicit intent targets SimpleWebViewActivity directly and passes the joke notice
		// address as the URL extra.
		Intent intent=new Intent();
		intent.setClass(ctx, SimpleWebViewActivity.class);
		intent.putExtra("URL", CommonConfigURL.getJokeNoticeUrl());
		ctx.startActivity(intent);
	}
	/**
	 * Works in place: files at or under UPDATE_DATA_SIZE bytes are left untouched. Larger files
	 * are first re-encoded at quality 100 after a bounded decode, which may already bring them
	 * under the limit.
	 */
	public static void compressImage(String path){
		if(TextUtils.isEmpty(path)){
			return;
		}
		File file = new File(path);
		if(file.exists()){
			if(file.length() > UPDATE_DATA_SIZE){
				int progress = 100;
				//参数1压缩原图片 参数2压缩图片的地址，参数3压缩到什么百分比
				BitmapUtil.saveBitmap(BitmapFetchHelper.getBitmapFromDisk(path, PIC_MAX_SIZE_WIDTH, PIC_MAX_SIZE_HEIGHT), path, progress);
				// Each pass decodes the file just written and saves it at 5 points lower quality
				// (95, 90, 85, ...), until its length is at or under 500000 bytes or quality 0 has
				// been tried.
				while (file.length() > UPDATE_DATA_SIZE && progress > 0) {
					progress = progress-5;
					BitmapUtil.saveBitmap(BitmapFetchHelper.getBitmapFromDisk(path, PIC_MAX_SIZE_WIDTH, PIC_MAX_SIZE_HEIGHT), path, progress);
				}
			}
		}
	}
}
