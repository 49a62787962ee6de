/*
 * Binds the large-image row of the discover news list, one NewsPlusBean per bind.
 * applyViewsToHolder runs once for each inflated row: it looks up the views into a ViewHolder and
 * keeps that holder listening to SystemEvent while the row is attached. setupItemView runs on
 * every bind and stores the bean in the holder first, so event handlers and image callbacks can
 * check which item the row shows. Joke cards get a full-length title, an action bar (up, down,
 * reply, share, collect) and a reply preview; other types get source, comment count, time and tag,
 * and all types then load the cover image, crop tall images and apply read-state colors and the
 * ShowTagBean status line. mCollectStatus and mMaxWidth belong to the creator, so all of its rows
 * share them, and the static isShare is shared by every instance.
 */
package com.solrovia.discover.creator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.account.userinfo.UserData;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.RoundImageViewByXfermode;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.ScreenUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.commonlib.utils.emoji.EmojiParser;
import com.solrovia.commonlib.utils.emoji.EmojiTextView;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.ShowTagBean;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.discover.business.ShareBussiness;
import com.solrovia.discover.util.CollectOrNotUtils;
import com.solrovia.discover.util.UpOrDownUtils;
import com.solrovia.discover.util.Utils;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.TelephoneUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import tv.danmaku.ijk.media.example.activities.VideoActivity;

/**
 * 
 * 大图news item
 * 
 */
public class CreatorDiscoverLargeStyle extends AbstractItemCreator {

	/**
	 * Target width-to-height ratio of the image box. Each image callback divides the usable screen
	 * width by it to get mMaxWidth, and images narrower than that box are cropped to it.
	 */
	private static final float WIDTH_TO_HEIGHT = 1.46f;
	private Bitmap mBitmap;
	/**
	 * Rewritten by every image callback with the same value for a given screen, because it depends
	 * only on the display width and WIDTH_TO_HEIGHT.
	 */
	private int mMaxWidth;
	/**
	 * Intent action for the article detail screen. The reply button pairs it with setPackage, so
	 * only activities in this app's own package can receive it.
	 */
	private static final String NEWSDETAILS = "com.solrovia.toutiaonews.NewsDetailPlusActivity";
	/**
	 * Copied into each new holder; when false, applyViewsToHolder hides the share, collect and
	 * no-interest buttons. The no-argument constructor keeps it true.
	 */
	private Boolean isFromDiscover = true;
	/**
	 * One value for the whole creator, not one per row: it holds the collect state of the joke row
	 * bound or clicked most recently, and the collect button passes it to CollectOrNotUtils.
	 */
	private int mCollectStatus;
	/**
	 * Gates the share button for every instance. One share click sets it to false, and only a
	 * SHARE_DIALOG event sets it again, from the DIALOG_KEY extra with true as the default.
	 */
	private static Boolean isShare = true ;

	/**
	 * Holder for one list row. Each new holder registers itself for five SystemEvent types (again
	 * whenever its row is attached, and off when the row is detached), so a bound row hears changes
	 * made elsewhere and updates when the event's article id equals bean.id.
	 */
	public static class ViewHolder implements SystemEventListener, IViewHolder {
		public TextView title;
		public TextView author, commentcount, time, tag, clickshow, news_link,
				hotText, newsHotNum;
		public ImageView imageview, imageviewTip, commenticon, hotIcon, no_interest, no_interest_right, jokeHot,
				joke_down_img, joke_reply;
		public Button joke_collect;
		/**
		 * Set at the start of every bind, so it is null until the first bind. onEvent and the
		 * image callbacks compare against it to ignore results meant for another item.
		 */
		public NewsPlusBean bean;
		public RelativeLayout imageLayout;
		public boolean mIsFromDiscover;

		// 段子
		public RelativeLayout jokeActionLayout;
		public LinearLayout jokeReplyLayout;
		public TextView wonderfulReplyTextView;
		// 段子
		public RelativeLayout newsActionLayout;
		public TextView upCountTextView, downCountTextView, commentsTextView;
		public ImageView shareButton, joke_up_img, joke_status_img;
		// 段子的判断是否点了赞
		public boolean isUp;
		public RelativeLayout refresh_here;
		public TextView joke_user_name, joke_push_time, joke_status;
		public RoundImageViewByXfermode joke_head_image;
		public RelativeLayout relativeLayout;
		public RelativeLayout joketool;

		/**
		 * Registers for events at once, before the row is attached; the attach listener in
		 * applyViewsToHolder registers it again on each attach.
		 */
		public ViewHolder(boolean isFromDiscover) {
			this.mIsFromDiscover = isFromDiscover;
			addEvent();
		}

		/**
		 * Must name the same five event types as removeEvent, or a detached row would keep
		 * receiving one of them.
		 */
		public void addEvent() {
			SystemEvent.addListener(SystemEventConst.JOKE_UP_CLICK, this);
			SystemEvent.addListener(SystemEventConst.JOKE_SEND_COMMENT, this);
			SystemEvent.addListener(SystemEventConst.COLLECTION_CLICK, this);
			SystemEvent.addListener(SystemEventConst.SHARE_DIALOG, this);
			SystemEvent.addListener(SystemEventConst.COMMENT_UP_CLICK, this);
		}

		public void removeEvent() {
			SystemEvent.removeListener(SystemEventConst.JOKE_UP_CLICK, this);
			SystemEvent.removeListener(SystemEventConst.JOKE_SEND_COMMENT, this);
			SystemEvent.removeListener(SystemEventConst.COLLECTION_CLICK, this);
			SystemEvent.removeListener(SystemEventConst.SHARE_DIALOG, this);
			SystemEvent.removeListener(SystemEventConst.COMMENT_UP_CLICK, this);
		}

		/**
		 * Each branch except SHARE_DIALOG acts only when the event's article id equals bean.id.
		 * The up, send-comment and collection events carry the id as a string that
		 * Integer.parseInt must be able to read; COMMENT_UP_CLICK carries it as an int.
		 */
		@Override
		public void onEvent(SystemEventConst event, Intent arg) {
			if (event == SystemEventConst.JOKE_UP_CLICK) {
				if (null != arg) {
					// isUpNews true marks the row as upped (HAVEUP, isUp false), so its own up
					// button ignores further taps; false sets HAVEDOWN and re-arms isUp. Both
					// paths copy nowUpNum into the view and the bean.
					boolean isUpNews = arg.getBooleanExtra("isUpNews", false);
					String articleId = arg.getStringExtra("articleId");
					int nowUpNum = arg.getIntExtra("nowUpNum", 0);
					if (null != joke_up_img && null != bean
							&& upCountTextView != null) {
						if (bean.id == Integer.parseInt(articleId)) {
							if (isUpNews) {
								isUp = false;
								joke_up_img
										.setImageResource(R.drawable.joke_up_yes);
								bean.isUpOrDown = NewsPlusBean.HAVEUP;
								upCountTextView.setText(nowUpNum + "");
								bean.upCount = nowUpNum;
							} else {
								isUp = true;
								joke_up_img
										.setImageResource(R.drawable.joke_up_no);
								bean.isUpOrDown = NewsPlusBean.HAVEDOWN;
								upCountTextView.setText(nowUpNum + "");
								bean.upCount = nowUpNum;
							}
						}
					}
				}
			} else if (event == SystemEventConst.JOKE_SEND_COMMENT) {
				if (null != arg) {
					String articleId = arg.getStringExtra("articleId");
					// -1 is the default when the extra is missing, and the check below then skips
					// the update.
					int nowCommentNum = arg.getIntExtra("nowCommentNum", -1);
					if (commentcount != null && bean != null && nowCommentNum != -1) {
						if (bean.id == Integer.parseInt(articleId)) {
							commentsTextView.setText(nowCommentNum + "");
							bean.comments = nowCommentNum;
						}
					}
				}
			} else if (event == SystemEventConst.COLLECTION_CLICK) {
				if (null != arg) {
					// Only COLLECT and NOTCOLLECT change the button image, but bean.collection
					// takes whatever value arrives, with 0 if the extra is absent.
					int collectionType = arg.getIntExtra("collectionType", 0);
					String articleId = arg.getStringExtra("articleId");
					if (joke_collect != null &&  bean != null) {
						if (bean.id == Integer.parseInt(articleId)) {
							if (collectionType == CollectOrNotUtils.COLLECT) {
								joke_collect
										.setBackgroundResource(R.drawable.joke_collected);
							} else if (collectionType == CollectOrNotUtils.NOTCOLLECT) {
								joke_collect
										.setBackgroundResource(R.drawable.joke_notcollected);
							}
							bean.collection = collectionType;
						}
					}
				}
			} else if (event == SystemEventConst.SHARE_DIALOG) {
				// Turns the shared share gate back on (or off) for all rows, since isShare is
				// static.
				isShare = arg.getBooleanExtra("DIALOG_KEY", true);
			}else if (event== SystemEventConst.COMMENT_UP_CLICK) {
				if (arg!=null) {
					String comment= arg.getStringExtra("nickName");
					String commentContent=arg.getStringExtra("comment");
					// The id here is an int extra and defaults to 0.
					int aid=arg.getIntExtra("articleId", 0);
					// Updates only when both the nickname and the comment are non-empty, and
					// rewrites the reply preview only for joke cards.
					if (aid==bean.id&&!StringUtil.isNullOrEmpty(comment)&&!StringUtil.isNullOrEmpty(commentContent)) {
					    if (bean.type==NewsPlusBean.DISCOVER_CARD_TYPE_JOKE) {
					    	jokeActionLayout.setVisibility(View.VISIBLE);
					    	// 精彩点评
					    	StringBuffer buffer = new StringBuffer();
					    	// Builds the same HTML as setupItemView: the nickname in a blue font
					    	// tag, the divider string, then the comment text. This path always
					    	// uses the day-mode color and does not run EmojiParser.
					    	if (!TextUtils.isEmpty(comment)) {
					    		buffer.append("<font color=\"#5191d2\" >");
					    		buffer.append(comment);
					    		buffer.append("</font>");
					    		buffer
					    				.append(CommonLib.mCtx
					    						.getString(R.string.joke_wonderful_reply_diver));
					    	}
					    	buffer.append(commentContent);
					    	if (!TextUtils.isEmpty(buffer)) {
					    		jokeReplyLayout.setVisibility(View.VISIBLE);
					    		wonderfulReplyTextView.setText(Html.fromHtml(buffer
					    				.toString()));
					    	} else {
					    		jokeReplyLayout.setVisibility(View.GONE);
					    	}
					    	// 存入数据实体中
					    	bean.jokeNick = comment;
					    	// Stored in the bean so that the next bind rebuilds this same reply
					    	// preview.
					    	bean.jokeComment = commentContent;
						}
					}
				}
			}
		}
	}

	/**
	 * Both constructors use the same layout; this one keeps isFromDiscover true.
	 */
	public CreatorDiscoverLargeStyle() {
		super(R.layout.discover_list_large_image_item);
	}

	public CreatorDiscoverLargeStyle(Boolean isFromDiscover) {
		super(R.layout.discover_list_large_image_item);
		this.isFromDiscover = isFromDiscover;
	}

	/**
	 * Runs once per inflated row. The holder it returns is reused by setupItemView on every later
	 * bind of that row.
	 */
	@Override
	protected IViewHolder applyViewsToHolder(final Context context, View root) {
		final ViewHolder holder = new ViewHolder(isFromDiscover);
		// The holder listens while its row is in a window; a closed screen's rows let go of it.
		root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				holder.addEvent();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				holder.removeEvent();
			}
		});
		// news_title in the layout must be an EmojiTextView, or this cast throws
		// ClassCastException.
		holder.title = (EmojiTextView) root.findViewById(R.id.news_title);
		holder.jokeActionLayout = (RelativeLayout) root
				.findViewById(R.id.joke_action_bar);
		holder.jokeReplyLayout = (LinearLayout) root
				.findViewById(R.id.reply_layout);
		holder.author = (TextView) root.findViewById(R.id.news_source);
		holder.newsHotNum = (TextView) root.findViewById(R.id.hot_num);
		holder.hotIcon = (ImageView) root.findViewById(R.id.news_hot);
		holder.jokeHot = (ImageView) root.findViewById(R.id.joke_hot);
		holder.hotText = (TextView) root.findViewById(R.id.joke_hot_status);
		holder.news_link = (TextView) root.findViewById(R.id.news_link);
		holder.commentcount = (TextView) root.findViewById(R.id.news_comment);
		holder.commenticon = (ImageView) root.findViewById(R.id.comment_icon);
		holder.time = (TextView) root.findViewById(R.id.news_time);
		holder.tag = (TextView) root.findViewById(R.id.news_tag);
		holder.clickshow = (TextView) root.findViewById(R.id.click_show);

		// 段子
		holder.wonderfulReplyTextView = (TextView) root
				.findViewById(R.id.joke_reply_content);
		holder.newsActionLayout = (RelativeLayout) root
				.findViewById(R.id.news_action_bar);
		holder.upCountTextView = (TextView) root.findViewById(R.id.joke_up_num);
		holder.downCountTextView = (TextView) root
				.findViewById(R.id.joke_down_num);
		holder.commentsTextView = (TextView) root
				.findViewById(R.id.joke_reply_count);
		holder.shareButton = (ImageView) root.findViewById(R.id.joke_share);
		holder.imageLayout = (RelativeLayout) root
				.findViewById(R.id.image_layout);
		holder.imageview = (ImageView) root
				.findViewById(R.id.large_image_news_img);
		holder.imageviewTip = (ImageView) root
				.findViewById(R.id.large_image_news_img_tip);
		holder.joke_up_img = (ImageView) root.findViewById(R.id.joke_up_img); // 点赞／取消赞的图片
		holder.joke_collect = (Button) root.findViewById(R.id.joke_collect);
		holder.joke_down_img = (ImageView) root.findViewById(R.id.joke_down_img);
		holder.joke_reply = (ImageView) root.findViewById(R.id.joke_reply); // 评论
		holder.no_interest = (ImageView) root.findViewById(R.id.no_interest);
		// 图片新闻不感兴趣按钮
		holder.no_interest_right = (ImageView) root
				.findViewById(R.id.no_interest_right);
		holder.refresh_here = (RelativeLayout) root
				.findViewById(R.id.last_refresh);
		holder.joke_user_name = (TextView) root.findViewById(R.id.joke_user_name);
		holder.joke_push_time = (TextView) root.findViewById(R.id.joke_time);
		holder.joke_status = (TextView) root.findViewById(R.id.joke_status);
		holder.joke_head_image = (RoundImageViewByXfermode) root.findViewById(R.id.joke_user_head);
		holder.relativeLayout = (RelativeLayout) root.findViewById(R.id.joke_layout);
		holder.joketool = (RelativeLayout) root.findViewById(R.id.joke_tool_hide);
		holder.joke_status_img = (ImageView) root.findViewById(R.id.joke_status_img);
		// The status text and its icon share one action, UserData.notice_joke with argument 2.
		holder.joke_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserData.notice_joke(context, 2);
			}
		});
		
		holder.joke_status_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserData.notice_joke(context, 2);
			}
		});
		// Outside discover the share, collect and no-interest buttons are hidden once here, and
		// binds never show them again.
		if (!isFromDiscover) {
			holder.shareButton.setVisibility(View.GONE);
			holder.joke_collect.setVisibility(View.GONE);
			holder.no_interest.setVisibility(View.GONE);
		}
		// The night-mode image tint is set only at inflation, not on each bind.
		if (NightModeBusiness.getNightMode()) {
			holder.imageview.setColorFilter(context.getResources().getColor(
					R.color.common_discover_image));
		}
		return holder;
	}

	/**
	 * Ignores models that are not NewsPlusBean. Listeners are set again on every bind, so each
	 * closure captures the bean being bound and not one from an earlier use of the row.
	 */
	@Override
	protected void setupItemView(IViewHolder view, Object model,
			ImageLoader imageLoader, final Context context) {
		final ViewHolder holder = (ViewHolder) view;
		if (model instanceof NewsPlusBean) {
			final NewsPlusBean bean = (NewsPlusBean) model;
			holder.bean = bean;
			String title = EmojiParser.demojizedText(StringUtil
					.nullToString(bean.title) + " ");
			// Search results highlight the keyword inside the title.
			if (bean.isFromSearch) {
				holder.title.setText(Utility.setWordLight(title, bean.keyword));
			} else {
				holder.title.setText(title);
			}

			if (bean.type == NewsPlusBean.DISCOVER_CARD_TYPE_JOKE) {// 段子
				// isUp is reset to true on every bind; only HAVEUP below sets it to false, which
				// blocks the up button.
				holder.isUp = true;
				// Joke titles show the whole text at 15sp instead of being cut short.
				holder.title.setMaxLines(99);
				holder.title.setTextSize(15f);
				// 段子底部的分享部分
				holder.jokeActionLayout.setVisibility(View.VISIBLE);
				holder.newsActionLayout.setVisibility(View.GONE);
				holder.upCountTextView.setText(String.valueOf(bean.upCount));
				holder.downCountTextView.setText(String
						.valueOf(bean.downCount));
				holder.commentsTextView.setText(String
						.valueOf(bean.comments));
				if (bean.isUpOrDown == NewsPlusBean.HAVEUP) {
					holder.isUp = false;
					// 加载已点赞的图片
					holder.joke_up_img.setImageResource(R.drawable.joke_up_yes);
					// 加载点踩的图片
					holder.joke_down_img
							.setImageResource(R.drawable.joke_down_no);
				} else if (bean.isUpOrDown == NewsPlusBean.HAVEDOWN) {
					// 加载点赞的图片
					holder.joke_up_img.setImageResource(R.drawable.joke_up_no);
					// 加载已点踩的图片
					holder.joke_down_img
							.setImageResource(R.drawable.joke_down_yes);
				} else {
					// 加载点赞的图片
					holder.joke_up_img.setImageResource(R.drawable.joke_up_no);
					// 加载点踩的图片
					holder.joke_down_img
							.setImageResource(R.drawable.joke_down_no);
				}

				// 收藏
				if (bean.collection == CollectOrNotUtils.COLLECT) {
					holder.joke_collect
							.setBackgroundResource(R.drawable.joke_collected);
					mCollectStatus = CollectOrNotUtils.COLLECT;
				} else {
					holder.joke_collect
							.setBackgroundResource(R.drawable.joke_notcollected);
					mCollectStatus = CollectOrNotUtils.NOTCOLLECT;
				}

				// 记录数据库状态 的收藏级状态
				int type = CollectOrNotUtils.collectType(CommonLib.mCtx,
						String.valueOf(bean.id));
				if (type == CollectOrNotUtils.NOTCOLLECT) {
					holder.joke_collect
							.setBackgroundResource(R.drawable.joke_notcollected);
					mCollectStatus = CollectOrNotUtils.NOTCOLLECT;
					bean.collection = CollectOrNotUtils.NOTCOLLECT;
				} else if (type == CollectOrNotUtils.COLLECT) {
					holder.joke_collect
							.setBackgroundResource(R.drawable.joke_collected);
					mCollectStatus = CollectOrNotUtils.COLLECT;
					bean.collection = CollectOrNotUtils.COLLECT;
				}
				// 精彩点评
				StringBuffer buffer = new StringBuffer();
				// The nickname is added only when a comment is present. With no comment the buffer
				// stays empty and the reply layout is hidden. Night mode picks a darker nickname
				// color.
				if (!TextUtils.isEmpty(bean.jokeComment)) {
					if (!TextUtils.isEmpty(bean.jokeNick)) {

						if(NightModeBusiness.getNightMode()){
							buffer.append("<font color=\"#005590\" >");
						}else{
							buffer.append("<font color=\"#5191d2\" >");
						}
						buffer.append(bean.jokeNick);
						buffer.append("</font>");
						buffer
								.append(CommonLib.mCtx
										.getString(R.string.joke_wonderful_reply_diver));
					}
					buffer.append(bean.jokeComment);
				}
				if (!TextUtils.isEmpty(buffer)) {
					holder.jokeReplyLayout.setVisibility(View.VISIBLE);
					holder.wonderfulReplyTextView.setText(Html.fromHtml(EmojiParser.demojizedText(buffer.toString())));
				} else {
					holder.jokeReplyLayout.setVisibility(View.GONE);
				}
				// 分享事件
				holder.shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shares only while the static gate is open: it logs the event, opens the
						// share flow for this article and closes the gate for every row until a
						// SHARE_DIALOG event reopens it.
						if (isShare) {
							MoboEvent.onEvent(CommonLib.mCtx, "100505");
							MoboAnalyticsEvent.onEvent(
									context,
									100505,
									"100505",
									0,
									100505,
									"100505",
									bean == null ? 0 : bean.id,
									SystemVal.cuid,
									null);
							ShareBussiness.shareTo(v.getContext(),
									String.valueOf(bean.id));
							isShare = false ;
						}
					}
				});
				// Opens the detail screen through the NEWSDETAILS action with the article id as a
				// string, the detail URL and the card type, where the user can write a comment.
				holder.joke_reply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// 跳到详情页面去评论
						MoboEvent.onEvent(CommonLib.mCtx, "100519");
						MoboAnalyticsEvent.onEvent(
								CommonLib.mCtx,
								100519,
								"100519",
								0,
								100519,
								"100519",
								bean == null ? 0 : bean.id,
								SystemVal.cuid,
								null);
						Intent intent = new Intent(NEWSDETAILS);
						Bundle bundle = new Bundle();
						bundle.putString("articleid", bean.id + "");
						bundle.putString("detailurl", bean.detailurl);
						bundle.putInt("resourcetype", bean.type);
						intent.putExtras(bundle);
						intent.setPackage(CommonLib.mCtx.getPackageName());
						v.getContext().startActivity(intent);
					}
				});
				// 收藏
				holder.joke_collect.setOnClickListener(new View.OnClickListener() {
					// The branch follows bean.collection: COLLECT asks CollectOrNotUtils to
					// un-collect, and NOTCOLLECT asks it to collect. mCollectStatus changes at
					// once, while bean.collection is written by the COLLECTION_CLICK branch of
					// onEvent.
					@Override
					public void onClick(View v) {
						// The button stops taking clicks before the collect request starts.
						v.setClickable(false);
						CollectOrNotUtils collectUtils = new CollectOrNotUtils(context, holder.joke_collect,
								String.valueOf(bean.id), mCollectStatus);
						if (bean.collection == CollectOrNotUtils.COLLECT) {
							//取消收藏
							MoboEvent.onEvent(CommonLib.mCtx, "100504");
							MoboAnalyticsEvent.onEvent(
									CommonLib.mCtx,
									100504,
									"100504",
									0,
									100504,
									"100504",
									bean == null ? 0 : bean.id,
									SystemVal.cuid,
									null);
							collectUtils.setClickEvent(CollectOrNotUtils.NOTCOLLECT);
							mCollectStatus = CollectOrNotUtils.NOTCOLLECT;
						} else if (bean.collection == CollectOrNotUtils.NOTCOLLECT) {
							//收藏
							MoboEvent.onEvent(CommonLib.mCtx, "100503");
							MoboAnalyticsEvent.onEvent(
									CommonLib.mCtx,
									100503,
									"100503",
									0,
									100503,
									"100503",
									bean == null ? 0 : bean.id,
									SystemVal.cuid,
									null);
							collectUtils.setClickEvent(CollectOrNotUtils.COLLECT);
							mCollectStatus = CollectOrNotUtils.COLLECT;
						}
					}
				});
				// 顶
				holder.joke_up_img.setOnClickListener(new View.OnClickListener() {
					// Logs analytics on every tap. The up action itself needs network and login
					// (isUpNews shows a toast otherwise) and an un-upped row (holder.isUp).
					@Override
					public void onClick(View v) {
						// 判断是否点过顶
						MoboEvent.onEvent(CommonLib.mCtx, "100521");
						MoboAnalyticsEvent.onEvent(
								context,
								100521,
								"100521",
								0,
								100521,
								"100521",
								bean == null ? 0 : bean.id,
								SystemVal.cuid,
								null);
						if (isUpNews()) {
							if (holder.isUp) {
								// 点赞
								bean.isUpOrDown = NewsPlusBean.HAVEUP;
								// The view updates before the server is asked, for example upCount
								// 12 becomes 13 and the image turns to joke_up_yes. A failed
								// request only shows errorMsg as a toast and does not undo this.
								bean.upCount += 1;
								holder.upCountTextView.setText(String
										.valueOf(bean.upCount));
								// 加载已点赞的图片
								holder.joke_up_img
										.setImageResource(R.drawable.joke_up_yes);
								holder.isUp = false;
								// 后台提交顶踩的信息
								if (SessionManage.getSessionUserInfo() != null) {
									DiscoverBusiness.upOrDownNews(
											CommonLib.mCtx, SessionManage
													.getSessionUserInfo().account,
											String.valueOf(bean.id),
											bean.isUpOrDown,
											bean.placeId, bean.index,
											new AbstractRequestor.OnRequestListener() {
	
												@Override
												public void onSuccess(
														AbstractRequestor requestor,
														String message) {
													if (!StringUtil
															.isNullOrEmpty(message)) {
														ToastUtil
																.showToast(
																		context,
																		message);
													}
												}
	
												@Override
												public void onFailed(
														AbstractRequestor requestor,
														int errorCode,
														String errorMsg) {
													if (!StringUtil
															.isNullOrEmpty(errorMsg)) {
														ToastUtil
																.showToast(
																		context,
																		errorMsg);
													}
												}
	
											});
								}
							}
						}
					}
				});

				// 踩
				holder.joke_down_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping down only logs analytics and changes no state.
						MoboEvent.onEvent(CommonLib.mCtx, "100520");
						MoboAnalyticsEvent.onEvent(
								context,
								100520,
								"100520",
								0,
								100520,
								"100520",
								bean == null ? 0 : bean.id,
								SystemVal.cuid,
								null);
					}
				});
				// Joke cards never show the no-interest button.
				holder.no_interest.setVisibility(View.GONE);
				// 内容被折叠
				if (bean.flag == 0) {
					// bean.flag 0 shows the tool row without the status; 1 shows both; any other
					// value shows the status and hides the tool row. Night mode tints the status
					// icon and text in the last two cases.
					holder.joketool.setVisibility(View.VISIBLE);
					holder.joke_status.setVisibility(View.GONE);
					holder.joke_status_img.setVisibility(View.GONE);
				} else if (bean.flag == 1) {
					// 正常流程
					holder.joketool.setVisibility(View.VISIBLE);
					holder.joke_status_img.setVisibility(View.VISIBLE);
					holder.joke_status.setVisibility(View.VISIBLE);
					if (NightModeBusiness.getNightMode()) {
						holder.joke_status_img.setColorFilter(context
								.getResources().getColor(
										R.color.common_tab_screen));
						holder.joke_status.setTextColor(context.getResources()
								.getColor(R.color.android_gray));
					}

				} else {// 热点 热门
					holder.joke_status_img.setVisibility(View.VISIBLE);
					holder.joke_status.setVisibility(View.VISIBLE);
					holder.joketool.setVisibility(View.GONE);
					if (NightModeBusiness.getNightMode()) {
						holder.joke_status_img.setColorFilter(context
								.getResources().getColor(
										R.color.common_tab_screen));
						holder.joke_status.setTextColor(context.getResources()
								.getColor(R.color.android_gray));
					}
				}
				// relativeLayout may be absent from the layout, hence the null check; jokes show
				// it and other types hide it.
				if (holder.relativeLayout != null) {
					holder.relativeLayout.setVisibility(View.VISIBLE);
				}
				// The head image is set only when usericon is non-empty.
				if (!StringUtil.isNullOrEmpty(bean.usericon)) {
					UserData.setHeaderImg(holder.joke_head_image, bean.usericon);
				}
				holder.joke_user_name.setText(bean.author);
				holder.joke_push_time.setText(bean.time);
				holder.joke_status.setText(bean.flagstring);
				// For jokes the hot marker depends only on whether the first ShowTagBean image
				// string is empty; a null or empty img array leaves its visibility as it was.
				if (null != bean.mShowTagBean && !bean.mShowTagBean.isNullJson) { // 热点热门
					ShowTagBean mShowTagBean = bean.mShowTagBean;
					if (mShowTagBean.img != null && mShowTagBean.img.length != 0) {
						if (StringUtil.isNullOrEmpty(mShowTagBean.img[0])) {
							holder.jokeHot.setVisibility(View.GONE);
							holder.hotText.setVisibility(View.GONE);
						} else {
							holder.jokeHot.setVisibility(View.VISIBLE);
							holder.hotText.setVisibility(View.VISIBLE);
							if (NightModeBusiness
									.getNightMode()) {
								holder.jokeHot
										.setColorFilter(context
												.getResources()
												.getColor(
														R.color.common_discover_image));
							}
						}
					}
				}
			} else { // 新闻来源和热度
				// Non-joke cards: source, comment count, time and tag in the news action bar.
				if (holder.relativeLayout != null) {
					holder.relativeLayout.setVisibility(View.GONE);
				}

				// 不感兴趣按钮
				if (bean.type == NewsPlusBean.DISCOVER_CARD_TYPE_PICTURES || bean.type == NewsPlusBean.DISCOVER_CARD_TYPE_TOPIC) {
					// Only picture and topic cards get the right-hand no-interest button.
					// Utils.isFastClick filters rapid repeat taps before the dialog opens.
					holder.no_interest_right.setVisibility(View.VISIBLE);
					holder.no_interest_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Utils.isFastClick()) {
								showNOInterestDialog(context, holder.no_interest_right, bean);
							}
						}
					});
				} else {
					holder.no_interest_right.setVisibility(View.GONE);
				}

				holder.jokeActionLayout.setVisibility(View.GONE);
				holder.newsActionLayout.setVisibility(View.VISIBLE);
				// In search results the source name also gets keyword highlighting.
				if (StringUtil.isNullOrEmpty(bean.author)) {
					holder.author.setVisibility(View.GONE);
				} else {
					holder.author.setVisibility(View.VISIBLE);
					if (bean.isFromSearch) {
						holder.author.setText(Utility.setWordLight(
								bean.author, bean.keyword));
					} else {
						holder.author.setText(StringUtil.nullToString(bean.author));
					}
				}
				// The count appears only when it is above zero, with the comment suffix string
				// added, for example 5 plus the suffix. A count of 0 hides both the text and its
				// icon.
				if (bean.comments > 0) {
					holder.commentcount.setVisibility(View.VISIBLE);
					holder.commentcount.setText(bean.comments + context.getString(R.string.discover_tab_comment));
					holder.commenticon.setVisibility(View.VISIBLE);
				} else {
					holder.commentcount.setVisibility(View.GONE);
					holder.commenticon.setVisibility(View.GONE);
				}

				holder.time.setText(StringUtil.nullToString(bean.time));
				if (StringUtil.isNullOrEmpty(bean.tagText)) {
					holder.tag.setVisibility(View.GONE);
				} else {
					holder.tag.setVisibility(View.VISIBLE);
					holder.tag.setText(StringUtil.nullToString(bean.tagText));
					if(!NightModeBusiness.getNightMode()){
						if (!TextUtils.isEmpty(bean.tagColor)) {
							// tagColor must be hex digits that Color.parseColor accepts once "#"
							// is put in front (six or eight digits), and the tag background must
							// be a GradientDrawable, because its stroke is recolored to match.
							holder.tag.setTextColor(Color.parseColor("#" + bean.tagColor));
							((GradientDrawable) holder.tag.getBackground()).setStroke(1, Color.parseColor("#" + bean.tagColor));
						}
					}else{
						// In night mode the tag text uses a fixed resource color, and the
						// background stroke is not touched.
						holder.tag.setTextColor(context.getResources().getColor(R.color.rect));
					}

				}
			}
			// Only the item flagged as the last refresh point shows this bar; tapping it fires
			// HEADER_REFRESH_CLICK so a listener elsewhere can refresh from the top.
			if (bean.isLastRefresh) {
				holder.refresh_here.setVisibility(View.VISIBLE);
				holder.refresh_here.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SystemEvent.fireEvent(SystemEventConst.HEADER_REFRESH_CLICK);
					}
				});
			} else {
				holder.refresh_here.setVisibility(View.GONE);
			}
			// Without images the whole image area is hidden and nothing is loaded.
			if (bean.imgs == null || bean.imgs.length == 0) {
				holder.imageLayout.setVisibility(View.GONE);
			} else {
				holder.imageLayout.setVisibility(View.VISIBLE);
				// Only video cards with a non-empty videourl get the play tip and a tap handler
				// that starts VideoActivity. Other cards clear both the listener and clickability,
				// so a reused row cannot start an old video.
				if (bean.type == NewsPlusBean.DISCOVER_CARD_TYPE_VIDEO
						&& !TextUtils.isEmpty(bean.videourl)) {
					holder.imageviewTip.setVisibility(View.VISIBLE);
					holder.imageLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View clickedView) {
							VideoActivity.startVideo(CommonLib.mCtx,
									bean.videourl);
						}
					});
				} else {
					holder.imageviewTip.setVisibility(View.GONE);
					holder.imageLayout.setOnClickListener(null);
					holder.imageLayout.setClickable(false);
				}
				// The default picture is decoded and shown on every bind before the real image
				// arrives. An OutOfMemoryError during decoding is caught, and the row then keeps
				// its previous image.
				Bitmap bm = null;
				try {
					bm = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.pic_default_topic);
					holder.imageview.setImageBitmap(bm);
				} catch (OutOfMemoryError e) {
					if (bm != null) {
						bm.recycle();
					}
				}
				// When no-picture mode is on (UpOrDownUtils.isOpenNoPictureType), a no-picture
				// card keeps the placeholder; otherwise it loads exactly like the branch below.
				if (bean.isNoPicture) {
					if (UpOrDownUtils.isOpenNoPictureType()) {
						holder.imageview.setImageResource(R.drawable.pic_default_topic);
					} else {
						// A GIF is used only when gifImgs has an entry and Wi-Fi is on; Glide then
						// shows it with the default picture as placeholder. In every other case
						// the first static image goes through ImageLoader.
						if (bean.gifImgs != null && bean.gifImgs.length >= 1 &&
								TelephoneUtil.isWifiEnable(context)) {
							Glide.with(context).load(bean.gifImgs[0]).placeholder(R.drawable.pic_default_topic).into(holder.imageview);
						} else {
							ImageLoader.getInstance().loadImage(bean.imgs[0],
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												final Bitmap loadedImage) {
											// The row may show another item by now.
											if (holder.bean != bean) {
												// Drops the result if the row has since been bound
												// to another bean, so a late download cannot
												// overwrite the wrong item.
												return;
											}
											// A null bitmap leaves the placeholder in place.
											if (null == loadedImage) {
												mBitmap = loadedImage;
											} else {
												// The context must be an Activity, because the
												// usable width is the display width minus 20dp.
												int screenWidth = ((Activity) context)
														.getWindowManager().getDefaultDisplay().getWidth()
														- ScreenUtil.dip2px(context, 20);
												// Target height is width / 1.46, e.g. (int)(1020 /
												// 1.46) = 698, so screenWidth / mMaxWidth comes out
												// near 1.461 after truncation.
												mMaxWidth = (int) (Float
														.valueOf(screenWidth) / WIDTH_TO_HEIGHT);
												// True when the image is narrower than the box. With
												// screenWidth 1020, mMaxWidth 698 and box ratio
												// about 1.461: a 600x800 image gives 0.75 and is
												// cropped, while an 800x400 image gives 2.0 and is
												// shown whole.
												boolean flag = Float.valueOf(loadedImage.getWidth())
														/ Float.valueOf(loadedImage.getHeight())
														< Float.valueOf(screenWidth)
														/ mMaxWidth;
												// Cropping applies only until the user has expanded
												// this item once; bean.isShowPicture keeps later
												// binds showing the full image.
												if (flag && !bean.isShowPicture) {
													holder.clickshow.setVisibility(View.VISIBLE);
													// Keeps the top of the image at the box ratio: for
													// 600x800, the height is (int)(600 / 1.4613) = 410,
													// so the crop is 600x410 starting at (0, 0).
													Bitmap bitmap = Bitmap.createBitmap(loadedImage,
															0, 0,loadedImage.getWidth(),
															(int) (loadedImage.getWidth()/
																	(Float.valueOf(screenWidth)
																			/ mMaxWidth)));
													holder.imageview.setImageBitmap(bitmap);
													holder.clickshow.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View clickshow) {
															// Tapping the label swaps in the full bitmap
															// captured by this callback, hides the label and
															// records the choice in the bean.
															holder.imageview.setImageBitmap(loadedImage);
															holder.clickshow.setVisibility(View.GONE);
															bean.isShowPicture = true;
														}
													});

												} else {
													// Wide images, or ones already expanded, show whole,
													// and the label stays hidden.
													holder.clickshow.setVisibility(View.GONE);
													holder.imageview.setImageBitmap(loadedImage);
												}

											}
										}
									});
						}
					}
				} else {
					if (bean.gifImgs != null && bean.gifImgs.length >= 1 &&
							TelephoneUtil.isWifiEnable(context)) {
						Glide.with(context).load(bean.gifImgs[0]).placeholder(R.drawable.pic_default_topic).into(holder.imageview);
					} else {
						// Same loading, stale-row check and crop logic as the non-picture-mode
						// path above, used for cards not marked isNoPicture.
						ImageLoader.getInstance().loadImage(bean.imgs[0],
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											final Bitmap loadedImage) {
										// The row may show another item by now.
										if (holder.bean != bean) {
											// Ignores results for a bean the row no longer shows.
											return;
										}
										if (null == loadedImage) {
											mBitmap = loadedImage;
										} else {
											int screenWidth = ((Activity) context)
													.getWindowManager().getDefaultDisplay().getWidth()
													- ScreenUtil.dip2px(context, 20);
											// For example, a usable width of 700 gives (int)(700 /
											// 1.46) = 479, so the box ratio is 700 / 479, about
											// 1.461.
											mMaxWidth = (int) (Float.valueOf(screenWidth)
													/ WIDTH_TO_HEIGHT);
											// A 1000x500 image has ratio 2.0, which is not below
											// 1.461, so it is shown whole with no label.
											boolean flag = Float.valueOf(loadedImage.getWidth())
													/ Float.valueOf(loadedImage.getHeight())
													< Float.valueOf(screenWidth) / mMaxWidth;
											if (flag && !bean.isShowPicture) {
												holder.clickshow.setVisibility(View.VISIBLE);
												// The crop takes the full width and a height of
												// width divided by the box ratio, measured from the
												// top edge.
												Bitmap bitmap = Bitmap.createBitmap(loadedImage,
														0,0, loadedImage.getWidth(),
														(int) (loadedImage.getWidth()/
																(Float.valueOf(screenWidth) / mMaxWidth)));
												holder.imageview.setImageBitmap(bitmap);
												holder.clickshow.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View clickshow) {
														// After expanding, later binds skip the crop because
														// isShowPicture is now true.
														holder.imageview.setImageBitmap(loadedImage);
														holder.clickshow.setVisibility(View.GONE);
														bean.isShowPicture = true;
													}
												});
											} else {
												holder.clickshow.setVisibility(View.GONE);
												holder.imageview.setImageBitmap(loadedImage);
											}

										}
									}
								});
					}
				}

			}
			// A preference stored under the article id marks the item as read, and read items grey
			// out the title, time, source and comment count.
			if (PreferenceUtil.getBoolean(context, String.valueOf(bean.id))) {
				holder.title.setTextColor(context.getResources().getColor(R.color.discover_news_read));
				holder.time.setTextColor(context.getResources().getColor(R.color.discover_news_read));
				holder.author.setTextColor(context.getResources().getColor(R.color.discover_news_read));
				holder.commentcount.setTextColor(context.getResources().getColor(R.color.discover_news_read));

			} else {
				holder.title.setTextColor(context.getResources().getColor(R.color.common_text_new_color));
				holder.time.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
				holder.author.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
				holder.commentcount.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
			}
			// The title color is decided again here, and this write wins: the currently reading
			// item takes the highlight color, otherwise a preference keyed by the title or by the
			// id marks it as read.
			if (bean.isReading) {// 正在阅读的标题颜色
				holder.title.setTextColor(context.getResources().getColor(R.color.tag_default_bg));
			} else {
				if (PreferenceUtil.getBoolean(context, bean.title)
						|| PreferenceUtil.getBoolean(context, String.valueOf(bean.id))) {
					holder.title.setTextColor(context.getResources().getColor(R.color.discover_news_read));
				} else {
					holder.title.setTextColor(context.getResources().getColor(R.color.common_text_new_color));
				}
			}


			/**
			 * 图片新闻,视频新闻底部status
			 */
			if (bean.mShowTagBean != null && !bean.mShowTagBean.isNullJson) {
				// Applies to every card type after the type-specific setup, so its text, tag, hot
				// icon and link replace what the branches above set.
				final ShowTagBean mShowTagBean = bean.mShowTagBean;
				String[] txt = mShowTagBean.txt;
				if (bean.mShowTagBean.txt != null && bean.mShowTagBean.txt.length != 0) {
					// txt entries map by index onto source, comment count, time and hot number, so
					// txt may hold at most four entries. An empty entry hides its view and a
					// non-empty one shows it.
					TextView[] textViews = {holder.author, holder.commentcount, holder.time, holder.newsHotNum};
					if (txt != null && txt.length != 0) {
						for (int i = 0; i < txt.length; i++) {
							if (StringUtil.isNullOrEmpty(txt[i])) {
								textViews[i].setVisibility(View.GONE);
							} else {
								textViews[i].setText("");
								textViews[i].setVisibility(View.VISIBLE);
								// A non-empty entry at index 2 also shows the comment icon.
								if (2 == i) {// 显示评论图标
									holder.commenticon.setVisibility(View.VISIBLE);
								}
							}
							// Only entry 0 gets keyword highlighting in search results; the others
							// are set as plain text.
							if (i == 0) {
								if (bean.isFromSearch && !StringUtil.isNullOrEmpty(txt[i])) {
									textViews[i].setText(Utility.setWordLight(
											txt[i], bean.keyword));
								} else {
									textViews[i].setText(StringUtil
											.nullToString(txt[i]));
								}
							} else {
								textViews[i].setText(StringUtil
										.nullToString(txt[i]));
							}
						}
					}
				}

				//tag标签,图标是文字
				if ((mShowTagBean.mIconBean == null) || (mShowTagBean.mIconBean.size() == 0)) {
					// The first icon bean decides the tag and replaces any tagText tag from the
					// non-joke branch; a missing list or an empty name hides the tag.
					holder.tag.setVisibility(View.GONE);
				} else {
					if (StringUtil.isNullOrEmpty(mShowTagBean.mIconBean.get(0).name)) {
						holder.tag.setVisibility(View.GONE);
					} else {
						holder.tag.setVisibility(View.VISIBLE);
						holder.tag.setText((StringUtil.nullToString(mShowTagBean.mIconBean.get(0).name)));
						if(!NightModeBusiness.getNightMode()){
							if (!TextUtils.isEmpty(mShowTagBean.mIconBean.get(0).color)) {
								// The icon color follows the same rule as tagColor: hex digits
								// that parse after "#", and a GradientDrawable background whose
								// stroke takes the same color.
								holder.tag.setTextColor(Color.parseColor("#" + mShowTagBean.mIconBean.get(0).color));
								((GradientDrawable) holder.tag.getBackground()).setStroke(1, Color.parseColor("#" + mShowTagBean.mIconBean.get(0).color));
							}
						}else{
							holder.tag.setTextColor(context.getResources().getColor(R.color.rect));
						}

					}
				}
				//热度图标
				if (mShowTagBean.img != null && mShowTagBean.img.length != 0) {
					// The hot icon is shown only for a non-empty first image URL; a null or empty
					// img array leaves its visibility unchanged.
					if (StringUtil.isNullOrEmpty(mShowTagBean.img[0])) {
						holder.hotIcon.setVisibility(View.GONE);
					} else {
						holder.hotIcon.setVisibility(View.VISIBLE);
						if (NightModeBusiness.getNightMode()) {
							holder.hotIcon.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
						}
						// Loaded through ImageLoader straight into the view, with no stale-row
						// check.
						ImageLoader.getInstance().displayImage(mShowTagBean.img[0], holder.hotIcon);
					}
				}
				//设置链接
				if (mShowTagBean.mLinkBean != null && mShowTagBean.mLinkBean.size() != 0) {
					// A link needs a non-empty name to be shown, and a non-empty URL to respond to
					// taps.
					if (StringUtil
							.isNullOrEmpty(mShowTagBean.mLinkBean.get(0).name)) {
						holder.news_link.setVisibility(View.GONE);
					} else {
						holder.news_link.setVisibility(View.VISIBLE);
						holder.news_link.setText((StringUtil
								.nullToString(mShowTagBean.mLinkBean.get(0).name)));
						if (!StringUtil.isNullOrEmpty(mShowTagBean.mLinkBean.get(0).url)) {
							holder.news_link.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Opens the link in SimpleWebViewActivity, with the URL passed
									// as the "URL" extra.
									Intent intent = new Intent(
											context,
											SimpleWebViewActivity.class);
									intent.putExtra("URL",
											mShowTagBean.mLinkBean.get(0).url);
									context.startActivity(intent);
								}
							});
						}
					}
				}
			}
		}
	}

	/**
	 * 返回是否可以点赞（判断网络与登录）
	 * 
	 * @return true 可以提交服务器 点赞 false 不可以提交服务器点赞
	 */
	public boolean isUpNews() {

		// Checks the network first, then login, and shows a toast for the first check that fails;
		// it returns true only when both pass. It does not send anything itself.
		boolean isUpNews = false;
		// Uses the application-wide CommonLib.mCtx rather than a row context, so it can be called
		// from any click handler.
		if (!TelephoneUtil.isNetworkAvailable(CommonLib.mCtx)) {
			ToastUtil.showToast(CommonLib.mCtx, CommonLib.mCtx
					.getString(R.string.connect_wif_network_unavailable));
		} else if (!SessionManage.isLogined()) {
			ToastUtil.showToast(CommonLib.mCtx, CommonLib.mCtx
					.getString(R.string.wifi_need_login));
		} else {
			isUpNews = true;
		}
		return isUpNews;
	}
}
