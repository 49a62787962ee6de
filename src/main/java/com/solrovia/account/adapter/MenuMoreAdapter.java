/*
 * Supplies the rows of a fixed settings list with eleven entries. Each position constant is also
 * the index of that row's label in the label array, so getView picks a row's behaviour by
 * comparing its position with these constants. Each time a row is bound, it reads its current
 * state from preferences, cache directory sizes and the update helper, so rebinding refreshes the
 * rows. Row holders also listen for word size changes, so the word size row can update its
 * description without a rebind.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.mobo.sdk.MoboSDK;
import com.solrovia.mobo.sdk.data.SystemConst;
import com.solrovia.mobo.sdk.util.FileUtil;
import com.solrovia.my.branch.CheckUpdateUtil;

import java.io.File;

/**
 * 更多listview 适配器
 */
public class MenuMoreAdapter extends BaseAdapter {

	/**
	 * Each constant must equal the index of its label in textsChina, because getView and getTextID
	 * both index by list position; reordering one without the other gives rows the wrong
	 * behaviour.
	 */
	public static final int MESSAGE_SETTING = 0;
	public static final int WORD_SIZE_SELECT = 1;
	public static final int BAIDU_TTS = 2;
	public static final int NO_WIFI = 3;
	public static final int CLEAN_CACHE = 4;
	public static final int SPEED_UP = 5;
	public static final int CLEAN_UP = 6;
    public static final int FIVE_STAR = 7;
	public static final int INVITE_FRIENDS = 8;
	public static final int VERSION_UPDATE = 9;
	public static final int ABOUT_APP = 10;
	/**
	 * The constructor starts an update request on this helper, and the VERSION_UPDATE row shows
	 * whatever isUpdatable reports when that row is next bound.
	 */
	private CheckUpdateUtil checkUpdateUtil;

	private int[] textsChina = { R.string.app_setting,
			R.string.word_size_select, R.string.setting_baidutts, R.string.setting_no_pic_mode,
			R.string.setting_cache, R.string.toolbox_speedup,
			R.string.toolbox_clearup,R.string.five_star, R.string.is_share_app,
			R.string.check_update, R.string.about_title };

	/**
	 * This is the active label list: its length is the row count, and getTextID reads from it.
	 */
	private int[] texts;
	private Context context;

	public MenuMoreAdapter(Context context, CheckUpdateUtil checkUpdateUtil) {
		super();
		this.context = context;
		initTexts();
		this.checkUpdateUtil = checkUpdateUtil;
		// Any stored true value for IS_AUTO_NIGHTMODE is reset to false every time this adapter is
		// built.
		this.checkUpdateUtil.requestUpdate(context, false);
		if (PreferenceUtil.getBoolean(context,
				"IS_AUTO_NIGHTMODE", false)) {
			// 关闭自动夜间模式
			PreferenceUtil.putBoolean(context, "IS_AUTO_NIGHTMODE",
					false);
		}

	}

	private void initTexts() {

		texts = textsChina;
	}

	@Override
	public int getCount() {

		return texts.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the boxed position rather than a data object; the label for a position comes
		// from getTextID.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

    /**
     * Each holder registers itself for WORD_SIZE_CHANGE when it is constructed, so every inflated
     * row is a listener, whichever label it shows later.
     */
    class ViewHolder implements SystemEventListener {
		TextView name;
		TextView des;
		TextView newup;
		ImageView more;
		RelativeLayout divide;

		public ViewHolder() {
			SystemEvent.addListener(SystemEventConst.WORD_SIZE_CHANGE, this);
		}

		@Override
		public void onEvent(SystemEventConst key, Intent data) {
			if (key == SystemEventConst.WORD_SIZE_CHANGE) {
				// Because holders are recycled, the only way to find the word size row is to check
				// the label text. A stored value of 0 to 3 maps to small, middle, large or
				// super_large, and -1 (unset) or any other value shows middle.
				if (name != null
						&& name.getText()
								.toString()
								.equals(CommonLib.mCtx
										.getString(R.string.word_size_select))) {
					// 更新字体大小之后，改变menu字体大小播显示
					if (PreferenceUtil.getInteger(CommonLib.mCtx,
							"WORD_SIZE_SELECT", -1) == 0) {
						des.setText(context.getString(R.string.small));
					} else if (PreferenceUtil.getInteger(CommonLib.mCtx,
							"WORD_SIZE_SELECT", -1) == 1) {
						des.setText(context.getString(R.string.middle));
					} else if (PreferenceUtil.getInteger(CommonLib.mCtx,
							"WORD_SIZE_SELECT", -1) == 2) {
						des.setText(context.getString(R.string.large));
					} else if (PreferenceUtil.getInteger(CommonLib.mCtx,
							"WORD_SIZE_SELECT", -1) == 3) {
						des.setText(context.getString(R.string.super_large));
					} else {
						des.setText(context.getString(R.string.middle));
					}

				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.menu_more_listitem,
					null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.menu_more_des);
			holder.newup = (TextView) convertView.findViewById(R.id.menu_new_up);
			holder.des = (TextView) convertView.findViewById(R.id.menu_more_cur_ver);
			holder.more = (ImageView) convertView.findViewById(R.id.more_icon);
			holder.divide = (RelativeLayout) convertView.findViewById(R.id.divide);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Cleared first because convertView may have been bound to another row; rows that no
		// branch below handles keep an empty description.
		holder.des.setText("");
		Boolean recommend = PreferenceUtil.getBoolean(context,
				"IS_AUTO_RECOMMEND", false);
		boolean baiduTts = PreferenceUtil.getBoolean(MoboSDK.mContext,
				"SETTING_BAIDUTTS", true);
		// The NO_WIFI row shows a toggle image from IS_AUTO_RECOMMEND (default false), and the
		// BAIDU_TTS row from SETTING_BAIDUTTS (default true); every other row shows
		// account_subscript.
		if (position == NO_WIFI) {
			if (recommend) {
				holder.more.setImageResource(R.drawable.wifi_open);
			} else {
				holder.more.setImageResource(R.drawable.wifi_close);
			}
		} else if(position == BAIDU_TTS){
			if(baiduTts) {
				holder.more.setImageResource(R.drawable.wifi_open);
			} else {
				holder.more.setImageResource(R.drawable.wifi_close);
			}
		}else {
			holder.more.setImageResource(R.drawable.account_subscript);
		}

		// This uses the same mapping as onEvent: for example, a stored 2 shows large, and an unset
		// -1 shows middle.
		if (position == WORD_SIZE_SELECT) {
			if (PreferenceUtil.getInteger(CommonLib.mCtx,
					"WORD_SIZE_SELECT", -1) == 0) {
				holder.des.setText(context.getString(R.string.small));
			} else if (PreferenceUtil.getInteger(CommonLib.mCtx,
					"WORD_SIZE_SELECT", -1) == 1) {
				holder.des.setText(context.getString(R.string.middle));
			} else if (PreferenceUtil.getInteger(CommonLib.mCtx,
					"WORD_SIZE_SELECT", -1) == 2) {
				holder.des.setText(context.getString(R.string.large));
			} else if (PreferenceUtil.getInteger(CommonLib.mCtx,
					"WORD_SIZE_SELECT", -1) == 3) {
				holder.des.setText(context.getString(R.string.super_large));
			} else {
				holder.des.setText(context.getString(R.string.middle));
			}
			holder.more.setVisibility(View.VISIBLE);
			holder.des.setVisibility(View.VISIBLE);
		}

		if (position == CLEAN_CACHE) {
			// A positive byte total is formatted into a readable size; a total of 0 shows the
			// setting_cache_size text instead.
			if (getCacheSize() > 0) {
				holder.des.setText(Formatter.formatFileSize(context,
						getCacheSize()));
			} else {
				holder.des.setText(context.getString(R.string.setting_cache_size));
			}
			holder.des.setVisibility(View.VISIBLE);
			holder.more.setVisibility(View.VISIBLE);
		}

		// The divider is set explicitly for every position, so a recycled view does not carry it
		// onto rows other than CLEAN_CACHE and CLEAN_UP.
		if (position == CLEAN_UP || position == CLEAN_CACHE) {
			holder.divide.setVisibility(View.VISIBLE);
		} else {
			holder.divide.setVisibility(View.GONE);
		}

		// Only this row makes the badge visible. When an update exists, the badge shows about_new
		// in a night-aware colour and des shows the new version name; otherwise it shows
		// current_version with the installed version name.
		if (position == VERSION_UPDATE) {
			holder.newup.setVisibility(View.VISIBLE);
			if (checkUpdateUtil.isUpdatable(context)) {
				// 有新版本
				holder.newup.setBackgroundResource(R.drawable.menu_newup_shape);
				if (NightModeBusiness.getNightMode()) {
					holder.newup.setTextColor(context
							.getResources().getColor(
									R.color.common_textcolor_night));
				} else {
					holder.newup.setTextColor(Color.WHITE);
				}

				holder.newup.setText(context.getString(R.string.about_new));
				holder.des.setText(checkUpdateUtil.getNewVersionName());
				holder.des.setVisibility(View.VISIBLE);
			} else {// 当前版本
				holder.newup.setPadding(10, 0, 0, 0);
				holder.newup.setText(context.getString(R.string.current_version));
				holder.des.setText(Utility.getVersionName(context));
				holder.des.setVisibility(View.VISIBLE);
			}
			holder.more.setVisibility(View.VISIBLE);
		} else {
			holder.newup.setVisibility(View.INVISIBLE);
		}

		holder.name.setPadding(20, 0, 0, 0);
		// The label is set last and read straight from texts by position.
		holder.name.setText(texts[position]);

		return convertView;
	}

	/**
	 * Returns the label resource ID for a row; a position outside 0 to getCount()-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getTextID(int position) {

		return texts[position];
	}

	/**
	 * Adds up the sizes of three SystemConst directories and the app cache directory, skipping any
	 * that do not exist, so the result is 0 when none exist. Concatenating with an empty string
	 * turns the cache File into its path string.
	 */
	public long getCacheSize() {
		long size = 0;
		String[] dirs = new String[] { SystemConst.PIC_DIR,
				SystemConst.DISCONNECT_TAB_DIR,
				SystemConst.DISCONNECT_DETAIL_DIR,
				context.getCacheDir() + "" };

		for (String dir : dirs) {
			File file = new File(dir);
			if (file.exists()) {
				size += FileUtil.getSize(file);
			}
		}
		return size;
	}

}
