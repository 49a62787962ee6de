/*
 * Drives the up and down vote controls for one article. setClickEvent checks the network and login
 * and locks the opposite control. It undoes a previous opposite vote on screen, fires a
 * JOKE_UP_CLICK event, updates the shown counts through setUpOrDownText, and sends the vote with
 * requestUpOrDown. The request listener unlocks both controls. The isUp and isDown flags change
 * after each vote sent, and counts are read back from the TextViews, so those views must always
 * hold integer text.
 */
package com.solrovia.discover.util;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsDetailBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.TelephoneUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

/**
 * 顶踩数值处理
 */
public class UpOrDownUtils {
	public static final int UPNEWS = 1;
	public static final int DOWNNEWS = 2;
	/**
	 * Counts as given at construction; setUpOrDownText falls back to them when the shown counts no
	 * longer add up to mAllNum.
	 */
	private int mUpNewsNum = 0, mDownNewsNum = 0, mAllNum = 0;
	private int mNowIsUpOrDown = 0; // 0为没有顶和踩，1为已经点顶，2为已经点踩
	/**
	 * True means this vote has not been cast yet in this instance; after a vote is sent the two
	 * flags are set to opposite values.
	 */
	private boolean isUp = true; // 是否点顶
	private boolean isDown = true; // 是否点踩
	private Context mContext;
	/**
	 * Either layout may be null, and then the matching ImageView takes the clickable role; every
	 * lock and unlock below follows this rule.
	 */
	private RelativeLayout mUpRec, mDownRec;
	private TextView mUp_num, mDown_num;
	private ImageView mUp_img, mDown_img;
	private String mArcId;
	private int mPlaceId, mIndex;
	private NewsPlusBean mPlusBean;

	public UpOrDownUtils(Context context, int upNum, int downNum, int allNum,
			int nowIsUpOrDown, RelativeLayout relativeLayout_up,
			RelativeLayout relativeLayout_down, TextView num_up,
			TextView num_down, ImageView img_up, ImageView img_down,
			boolean isUp, boolean isDown, String arcId, int placeId,
			int index, NewsPlusBean bean) {
		mContext = context;
		mUpNewsNum = upNum;
		mDownNewsNum = downNum;
		mAllNum = allNum;
		mNowIsUpOrDown = nowIsUpOrDown;
		mUpRec = relativeLayout_up;
		mDownRec = relativeLayout_down;
		mUp_num = num_up;
		mDown_num = num_down;
		mUp_img = img_up;
		mDown_img = img_down;
		this.isUp = isUp;
		this.isDown = isDown;
		mArcId = arcId;
		mPlaceId = placeId;
		mIndex = index;
		mPlusBean = bean;
	}

	/**
	 * 处理顶踩逻辑
	 * 
	 * @param clickType
	 */
	public void setClickEvent(int clickType) {
		ToastUtil.release();
		if (clickType == UPNEWS) {
			if (!TelephoneUtil.isNetworkAvailable(mContext)) {
				ToastUtil.showToast(mContext, mContext
						.getString(R.string.connect_wif_network_unavailable));
				return;
			}
			if (!SessionManage.isLogined()) {
				ToastUtil.showToast(mContext,
						mContext.getString(R.string.wifi_need_login));
				return;
			}

			// The down control is locked while the vote is handled; setUpOrDownText, the early
			// returns and the request listener unlock it again.
			if (mDownRec == null) {
				mDown_img.setClickable(false);
			} else {
				mDownRec.setClickable(false);
			}
			// Switching from down to up resets the down icon and lowers its shown count by one. If
			// that count already reads 0, the method unlocks the down control and returns here
			// without sending anything.
			if (!isDown) {
				mDown_img.setImageResource(R.drawable.undownnews);
				if (Integer.parseInt(mDown_num.getText().toString()) == 0) {
					(mDownRec == null ? mDown_img : mDownRec).setClickable(true);
					return;
				}
				mDown_num.setText(""
						+ (Integer.parseInt(mDown_num.getText().toString()) - 1));
			}
			// A repeated up vote shows a toast, unlocks the down control and sends nothing.
			if (!isUp) {
				ToastUtil.showShortToast(mContext, R.string.have_handle);
				if (mDownRec == null) {
					mDown_img.setClickable(true);
				} else {
					mDownRec.setClickable(true);
				}
				return;
			}
			// The event reports the up count the screen will show, the shown value plus one.
			Intent intent = new Intent();
			intent.putExtra("isUpNews", true);
			intent.putExtra("articleId", mArcId);
			intent.putExtra("nowUpNum",
					Integer.parseInt(mUp_num.getText().toString()) + 1);
			SystemEvent.fireEvent(SystemEventConst.JOKE_UP_CLICK, intent);
			// For example, an up count shown as "5" is passed on as 6.
			setUpOrDownText(UPNEWS, mUp_img, R.drawable.upnews,
					Integer.parseInt(mUp_num.getText().toString()) + 1);
			requestUpOrDown(UPNEWS);
			isUp = false;
			isDown = true;
		} else if (clickType == DOWNNEWS) {
			if (!TelephoneUtil.isNetworkAvailable(mContext)) {
				ToastUtil.showToast(mContext, mContext
						.getString(R.string.connect_wif_network_unavailable));
				return;
			}
			if (!SessionManage.isLogined()) {
				ToastUtil.showToast(mContext,
						mContext.getString(R.string.wifi_need_login));
				return;
			}

			if (mUpRec == null) {
				mUp_img.setClickable(false);
			} else {
				mUpRec.setClickable(false);
			}
			// This mirrors the up branch: a previous up vote is withdrawn on screen, with the same
			// early return when the up count already reads 0.
			if (!isUp) {
				mUp_img.setImageResource(R.drawable.unupnews);
				if (Integer.parseInt(mUp_num.getText().toString()) == 0) {
					(mUpRec == null ? mUp_img : mUpRec).setClickable(true);
					return;
				}
				mUp_num.setText(""
						+ (Integer.parseInt(mUp_num.getText().toString()) - 1));
			}
			if (!isDown) {
				ToastUtil.showShortToast(mContext, R.string.have_handle);
				if (mUpRec == null) {
					mUp_img.setClickable(true);
				} else {
					mUpRec.setClickable(true);
				}
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("isUpNews", false);
			intent.putExtra("articleId", mArcId);
			// A down vote reports the current shown up count, already lowered by one if an up vote
			// was withdrawn just above.
			intent.putExtra("nowUpNum",
					Integer.parseInt(mUp_num.getText().toString()));
			SystemEvent.fireEvent(SystemEventConst.JOKE_UP_CLICK, intent);
			setUpOrDownText(DOWNNEWS, mDown_img, R.drawable.downnews,
					Integer.parseInt(mDown_num.getText().toString()) + 1);
			requestUpOrDown(DOWNNEWS);
			isDown = false;
			isUp = true;
		}
	}

	/**
	 * 处理顶踩效果
	 * 
	 * @param clickType
	 * @param mImg
	 * @param ImgResId
	 * @param nowNum
	 */
	public void setUpOrDownText(int clickType, ImageView mImg, int ImgResId,
			int nowNum) {
		mImg.setImageResource(ImgResId);
		if (clickType == UPNEWS) {
			if (mDownRec == null) {
				mDown_img.setClickable(true);
			} else {
				mDownRec.setClickable(true);
			}
			// When the shown down count plus the new up count equals mAllNum, the new count is
			// shown directly. With mAllNum 10, down showing 4 and nowNum 6, up becomes 6.
			// Otherwise both counts are rebuilt from the constructor values according to the
			// starting state.
			if (Integer.parseInt(mDown_num.getText().toString()) + nowNum == mAllNum) {
				mUp_num.setText(String.valueOf(nowNum));
			} else {
				if (mNowIsUpOrDown == NewsDetailBean.UNUPORDOWN) {
					mUp_num.setText("" + (mUpNewsNum + 1));
					mDown_num.setText("" + mDownNewsNum);
				} else if (mNowIsUpOrDown == NewsDetailBean.HAVEUP) {
					mUp_num.setText("" + mUpNewsNum);
					mDown_num.setText("" + mDownNewsNum);
				} else if (mNowIsUpOrDown == NewsDetailBean.HAVEDOWN) {
					// Starting from a down vote with up 3 and down 4, this shows up 4 and down 3.
					mUp_num.setText("" + (mUpNewsNum + 1));
					mDown_num.setText("" + (mDownNewsNum - 1));
				}
			}
			mDown_img.setImageResource(R.drawable.undownnews);
		} else if (clickType == DOWNNEWS) {
			if (mUpRec == null) {
				mUp_img.setClickable(true);
			} else {
				mUpRec.setClickable(true);
			}
			// Mirror of the up case: the shown up count plus the new down count is checked against
			// mAllNum.
			if (Integer.parseInt(mUp_num.getText().toString()) + nowNum == mAllNum) {
				mDown_num.setText(String.valueOf(nowNum));
			} else {
				if (mNowIsUpOrDown == NewsDetailBean.UNUPORDOWN) {
					mDown_num.setText("" + (mDownNewsNum + 1));
					mUp_num.setText("" + mUpNewsNum);
				} else if (mNowIsUpOrDown == NewsDetailBean.HAVEUP) {
					mDown_num.setText("" + mDownNewsNum);
					mUp_num.setText("" + mUpNewsNum);
				} else if (mNowIsUpOrDown == NewsDetailBean.HAVEDOWN) {
					mDown_num.setText("" + (mDownNewsNum + 1));
					mUp_num.setText("" + (mUpNewsNum - 1));
				}
			}
			// The up icon is reset so that only the down icon shows as active.
			mUp_img.setImageResource(R.drawable.unupnews);
		}
	}

	/**
	 * Sends the vote only when a session exists. Both listeners show any non-empty message and
	 * unlock both controls, and the shown counts are left as set.
	 */
	public void requestUpOrDown(int clickType) {
		if (SessionManage.getSessionUserInfo() != null) {
			DiscoverBusiness.upOrDownNews(mContext,
					SessionManage.getSessionUserInfo().account, mArcId,
					clickType, mPlaceId, mIndex, new AbstractRequestor.OnRequestListener() {

						@Override
						public void onSuccess(AbstractRequestor requestor,
								String result) {
							if (!StringUtil.isNullOrEmpty(result)) {
								ToastUtil.showToast(mContext, result);
							}
							if (mDownRec == null) {
								mDown_img.setClickable(true);
							} else {
								mDownRec.setClickable(true);
							}
							if (mUpRec == null) {
								mUp_img.setClickable(true);
							} else {
								mUpRec.setClickable(true);
							}
						}

						@Override
						public void onFailed(AbstractRequestor requestor,
								int errorCode, String errorMessage) {
							if (!StringUtil.isNullOrEmpty(errorMessage)) {
								ToastUtil.showToast(mContext, errorMessage);
							}
							if (mDownRec == null) {
								mDown_img.setClickable(true);
							} else {
								mDownRec.setClickable(true);
							}
							if (mUpRec == null) {
								mUp_img.setClickable(true);
							} else {
								mUpRec.setClickable(true);
							}
						}
					});
		}
	}

	/**
	 * 无图模式已开启且当前网络类型不为10
	 */
	public static boolean isOpenNoPictureType() {
		// Network type is compared as text, so the exclusion matches only when getNT returns
		// exactly "10".
		return (PreferenceUtil.getBoolean(CommonLib.mCtx,
				"IS_AUTO_RECOMMEND", false) && !Utility.getNT(
				CommonLib.mCtx).equals(String.valueOf(10)));
	}
}
