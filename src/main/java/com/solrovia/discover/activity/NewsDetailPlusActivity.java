/*
 * onCreate turns the extras into mNewsBean, builds the article header and comment title as
 * non-selectable ListView headers above CommentAdapter's rows, wires the input bar and adapter to
 * each other, registers for three SystemEvent kinds and calls loadDetail. loadDetail reads the
 * offline copy or the network and ends in showDetail, which fills the header, copies title and
 * comment count into the shared mNewsBean and only then asks the adapter for comments.
 * mCollectStatus is set from the detail, updated by COLLECTION_CLICK events and handed back in
 * finish. The listeners added in onCreate are removed in onDestroy.
 */
package com.solrovia.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.WordSizeSettingActivity;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.requestor.WebRequestTask;
import com.solrovia.commonlib.ui.LoadingView;
import com.solrovia.commonlib.ui.justifytext.HtmlToListConverter;
import com.solrovia.commonlib.ui.justifytext.Item;
import com.solrovia.commonlib.ui.justifytext.JustifyTextView;
import com.solrovia.commonlib.ui.photoview.PageImageActivity;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.CommentAdapter;
import com.solrovia.discover.bean.NewsDetailBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.TagsBean;
import com.solrovia.discover.business.ShareBussiness;
import com.solrovia.discover.requestor.NewsDetailRequestor;
import com.solrovia.discover.util.CollectOrNotUtils;
import com.solrovia.discover.util.NewsDetailJumpUtil;
import com.solrovia.discover.util.UpOrDownUtils;
import com.solrovia.mobo.sdk.data.SystemConst;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;
import com.solrovia.mobonews.main.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.ccil.cowan.tagsoup.Parser;
import org.json.JSONObject;

/**
 * The news detail page: the article from its detailurl (NewsDetailRequestor) drawn as justified
 * text and images, its tags, up/down, report, font size, collect and share, and below it the
 * article's comments (CommentAdapter) with the bar to write one or reply to one.
 *
 * Started with extra_newsbean (a NewsPlusBean), or with articleid (String), detailurl and
 * resourcetype (int); also startSource (1: from the collection, which gets the collect state
 * back), recommendurl, frompush (the app was not running: back opens the main screen) and
 * fromdisconnect (read the article saved for offline reading when there is one).
 */
public class NewsDetailPlusActivity extends BaseActivity implements SystemEventListener {

	/** Told when a comment was sent, so the comment list reloads. */
	public interface OnSendCompleteListener {
		void onComplete();
	}

	/** startSource of AccountCollectionActivity; also its request and result code. */
	private static final int FROM_COLLECTION = 1;
	/** Article text sizes (dp) for WORD_SIZE_SELECT 0..3: small, middle, large, super large. */
	private static final int[] WORD_SIZES = {15, 17, 19, 22};

	private NewsPlusBean mNewsBean;
	/**
	 * null until showDetail runs; onEvent uses that to tell whether the article has loaded.
	 */
	private NewsDetailBean mDetailBean;
	private int mStartSource;
	private boolean mFromPush;
	private boolean mFromDisconnect;
	/**
	 * Starts as not collected; showDetail sets it from the detail.
	 */
	private int mCollectStatus = CollectOrNotUtils.NOTCOLLECT;

	private RelativeLayout mMainLayout;
	private LoadingView mLoadingView;
	private ListView mListView;
	private TextView mTitleView;
	private TextView mSourceView;
	private LinearLayout mContentLayout;
	private TextView mDisclaimerView;
	private LinearLayout mTagsLayout;
	private RelativeLayout mUpLayout, mDownLayout;
	private ImageView mUpImage, mDownImage;
	private TextView mUpNum, mDownNum;
	private TextView mCommentCountView;
	private Button mCollectButton;
	/**
	 * The article's text blocks, kept so a font size change can resize them.
	 */
	private List<JustifyTextView> mTextViews = new ArrayList<JustifyTextView>();

	private CommentInputBar mInputBar;
	private CommentAdapter mCommentAdapter;
	private OnSendCompleteListener mOnSendCompleteListener;
	private UpOrDownUtils mUpOrDownUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_plus);
		TiniManagerUtils.myStatusBar(this, true);
		// readIntent returns false before it reads startSource and frompush, so finish() here sets
		// no result and opens no main screen.
		if (!readIntent()) {
			ToastUtil.showToast(this, R.string.detail_no_article);
			finish();
			return;
		}
		initView();
		SystemEvent.addListener(SystemEventConst.WORD_SIZE_CHANGE, this);
		SystemEvent.addListener(SystemEventConst.JOKE_SEND_COMMENT, this);
		SystemEvent.addListener(SystemEventConst.COLLECTION_CLICK, this);
		loadDetail();
	}

	/** Builds mNewsBean from the extras; false when they name no article. */
	private boolean readIntent() {
		Intent intent = getIntent();
		mNewsBean = (NewsPlusBean) intent.getSerializableExtra("extra_newsbean");
		if (mNewsBean == null) {
			String articleId = intent.getStringExtra("articleid");
			if (StringUtil.isNullOrEmpty(articleId)) {
				return false;
			}
			mNewsBean = new NewsPlusBean();
			mNewsBean.id = Integer.parseInt(articleId);
			mNewsBean.detailurl = intent.getStringExtra("detailurl");
			mNewsBean.recommendurl = intent.getStringExtra("recommendurl");
			// A missing resourcetype becomes type 0.
			mNewsBean.type = intent.getIntExtra("resourcetype", 0);
		}
		mStartSource = intent.getIntExtra("startSource", 0);
		mFromPush = intent.getBooleanExtra("frompush", false);
		mFromDisconnect = intent.getBooleanExtra("fromdisconnect", false);
		return true;
	}

	private void initView() {
		CommonTitleUtils.setTitle(this, getString(R.string.detail_title));
		mMainLayout = (RelativeLayout) findViewById(R.id.detail_main);
		mLoadingView = (LoadingView) findViewById(R.id.detail_loading);
		mListView = (ListView) findViewById(R.id.lv_detail);
		findViewById(R.id.tv_word_size).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewsDetailPlusActivity.this, WordSizeSettingActivity.class));
			}
		});

		// Inflated against mListView with attachToRoot false so it gets list layout params without
		// being added yet.
		View article = LayoutInflater.from(this).inflate(R.layout.news_detail_article, mListView, false);
		mTitleView = (TextView) article.findViewById(R.id.tv_detail_title);
		mSourceView = (TextView) article.findViewById(R.id.tv_detail_source);
		mContentLayout = (LinearLayout) article.findViewById(R.id.ll_detail_content);
		mDisclaimerView = (TextView) article.findViewById(R.id.tv_detail_disclaimer);
		mTagsLayout = (LinearLayout) article.findViewById(R.id.ll_detail_tags);
		mUpLayout = (RelativeLayout) article.findViewById(R.id.rly_detail_up);
		mDownLayout = (RelativeLayout) article.findViewById(R.id.rly_detail_down);
		mUpImage = (ImageView) article.findViewById(R.id.img_detail_up);
		mDownImage = (ImageView) article.findViewById(R.id.img_detail_down);
		mUpNum = (TextView) article.findViewById(R.id.tv_detail_up_num);
		mDownNum = (TextView) article.findViewById(R.id.tv_detail_down_num);
		article.findViewById(R.id.tv_detail_report).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsDetailPlusActivity.this, ReportActivity.class);
				intent.putExtra("articleid", mNewsBean.id);
				if (SessionManage.getSessionUserInfo() != null) {
					intent.putExtra("account", SessionManage.getSessionUserInfo().account);
				}
				startActivity(intent);
			}
		});
		// The comment adapter selects position 2 (its first row) after a reload: two headers.
		mListView.addHeaderView(article, null, false);
		mListView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.news_detail_comment_title, mListView, false),
				null, false);

		mCommentCountView = (TextView) findViewById(R.id.tv_comment_count);
		mCommentCountView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsDetailPlusActivity.this, CommentActivity.class);
				intent.putExtra("extra_newsbean", mNewsBean);
				startActivity(intent);
			}
		});
		mCollectButton = (Button) findViewById(R.id.btn_detail_collect);
		mCollectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks further taps; nothing in this class makes the button clickable again, and
				// CollectOrNotUtils is handed the button.
				v.setClickable(false);
				CollectOrNotUtils collect = new CollectOrNotUtils(NewsDetailPlusActivity.this, mCollectButton,
						String.valueOf(mNewsBean.id), mCollectStatus);
				// The request asks for the opposite of the current state: collected becomes
				// uncollect, anything else becomes collect.
				int type = mCollectStatus == CollectOrNotUtils.COLLECT ? CollectOrNotUtils.NOTCOLLECT
						: CollectOrNotUtils.COLLECT;
				collect.setClickEvent(type);
			}
		});
		findViewById(R.id.tv_detail_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareBussiness.shareTo(NewsDetailPlusActivity.this, String.valueOf(mNewsBean.id));
			}
		});

		// Runs after a comment is sent from the bar: refreshes the count line and tells the
		// listener so the comment list can reload.
		mInputBar = new CommentInputBar(this, mNewsBean, new Runnable() {
			@Override
			public void run() {
				showCommentCount();
				if (mOnSendCompleteListener != null) {
					mOnSendCompleteListener.onComplete();
				}
			}
		});
		// The adapter gets the bar's edit text, input method manager and layouts, and the bar gets
		// the adapter back, so the bar must be built first and setAdapter called after.
		mCommentAdapter = new CommentAdapter(this, mListView, mNewsBean, mInputBar.getEditText(),
				mInputBar.getInputMethodManager(), mInputBar.getEditLayout(), mInputBar.getSendLayout(), null, this,
				mFromDisconnect);
		mInputBar.setAdapter(mCommentAdapter);

		boolean night = NightModeBusiness.getNightMode();
		// 2 for night, 1 for day, the same values PhotosActivity passes.
		CommonTitleUtils.setNightMode(this, mMainLayout, night ? 2 : 1);
		int textColor = getResources().getColor(night ? R.color.detail_text_night : R.color.detail_text);
		mTitleView.setTextColor(textColor);
	}

	public void setOnSendCompleteListener(OnSendCompleteListener listener) {
		mOnSendCompleteListener = listener;
	}

	/** The saved offline copy when asked for and present, else the article from its detailurl. */
	private void loadDetail() {
		// Shown on every call, including the retry from showLoadError.
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.startLoading(0);
		if (mFromDisconnect) {
			// A missing or unreadable offline copy falls through to the network request.
			NewsDetailBean saved = readSavedDetail();
			if (saved != null) {
				showDetail(saved);
				return;
			}
		}
		// Without a detailurl there is nothing to request, so the error view with its retry is
		// shown at once.
		if (StringUtil.isNullOrEmpty(mNewsBean.detailurl)) {
			showLoadError();
			return;
		}
		new NewsDetailRequestor(this, mNewsBean, SystemVal.cuid).request(new AbstractRequestor.OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor requestor, String msg) {
				// The reply can come after the user has left; drawing then is skipped.
				if (!isFinishing()) {
					showDetail(((NewsDetailRequestor) requestor).getNewsDetailBean());
				}
			}

			@Override
			public void onFailed(AbstractRequestor requestor, int errorCode, String msg) {
				if (!isFinishing()) {
					showLoadError();
				}
			}
		});
	}

	/**
	 * The article's detail JSON (the "data" of its detail reply) saved for offline reading: a file
	 * named by the article id in DISCONNECT_DETAIL_DIR. null when there is none.
	 */
	private NewsDetailBean readSavedDetail() {
		// The offline copy is a file named by the article id, for example id 123 gives
		// DISCONNECT_DETAIL_DIR/123.
		File file = new File(SystemConst.DISCONNECT_DETAIL_DIR, String.valueOf(mNewsBean.id));
		if (!file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				NewsDetailBean bean = new NewsDetailBean();
				// The whole stream is read, decoded as UTF-8 and parsed as one JSON object; any
				// failure (I/O or bad JSON) is caught below and yields null.
				bean.initDataFromJson(new JSONObject(new String(WebRequestTask.readAll(in), "UTF-8")));
				return bean;
			} finally {
				// Closed in finally so a parse failure still releases the file.
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void showLoadError() {
		mLoadingView.showError(getString(R.string.detail_load_failed), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying reruns all of loadDetail, so the offline copy is tried again first.
				loadDetail();
			}
		});
	}

	private void showDetail(NewsDetailBean detail) {
		mDetailBean = detail;
		// Written into the shared bean so the comment screen, input bar and count line see the
		// loaded title and count.
		mNewsBean.title = detail.title;
		mNewsBean.comments = detail.commentcount;
		mLoadingView.stopLoading();
		mLoadingView.setVisibility(View.GONE);

		mTitleView.setText(detail.title);
		mSourceView.setText(getString(R.string.detail_source, StringUtil.nullToString(detail.author),
				StringUtil.nullToString(detail.time), detail.readNum));
		showContent(detail.content);
		if (StringUtil.isNullOrEmpty(detail.disclaimer)) {
			mDisclaimerView.setVisibility(View.GONE);
		} else {
			mDisclaimerView.setVisibility(View.VISIBLE);
			mDisclaimerView.setText(detail.disclaimer);
		}
		showTags(detail.mTagBean);
		showUpOrDown(detail);
		// The detail uses 0 for collected and any other value for not collected.
		mCollectStatus = detail.collection == 0 ? CollectOrNotUtils.COLLECT : CollectOrNotUtils.NOTCOLLECT;
		mCollectButton.setBackgroundResource(mCollectStatus == CollectOrNotUtils.COLLECT
				? R.drawable.discover_new_collected : R.drawable.discover_news_notcollected);
		showCommentCount();
		// Comments are requested only once the article is shown, and again on every later
		// showDetail.
		mCommentAdapter.request();
	}

	/** The HTML body as justified text blocks and images, in document order. */
	private void showContent(String html) {
		// Cleared first so drawing the detail again does not duplicate blocks or keep stale views
		// in mTextViews.
		mContentLayout.removeAllViews();
		mTextViews.clear();
		List<Item> items;
		try {
			// On a parse failure the body stays empty, but showDetail still goes on to the tags,
			// votes and comments.
			items = new HtmlToListConverter(StringUtil.nullToString(html), new Parser()).convert();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		final ArrayList<String> images = new ArrayList<String>();
		final ArrayList<String> imageTypes = new ArrayList<String>();
		// A first pass gathers every image URL in document order, so tapping any image opens the
		// gallery with the full list; the two lists stay index-aligned, with "" for an image
		// without a data type.
		for (Item item : items) {
			if (item.type == Item.TYPE_IMAGE) {
				images.add(item.content.toString());
				imageTypes.add(item.mDataType == null ? "" : item.mDataType);
			}
		}
		boolean night = NightModeBusiness.getNightMode();
		int textColor = getResources().getColor(night ? R.color.detail_text_night : R.color.detail_text);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (Item item : items) {
			if (item.type == Item.TYPE_TEXT) {
				// Blocks that are only whitespace get no view.
				if (item.content.toString().trim().length() == 0) {
					continue;
				}
				routeLinks(item.content);
				JustifyTextView textView = (JustifyTextView) inflater.inflate(R.layout.news_detail_text_item,
						mContentLayout, false);
				textView.setTextColor(textColor);
				// The size is read from the setting per block; onEvent changes it later without
				// rebuilding the content.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getWordSize());
				textView.setSpanText(item.content);
				mContentLayout.addView(textView);
				mTextViews.add(textView);
			} else if (item.type == Item.TYPE_IMAGE) {
				final String url = item.content.toString();
				ImageView imageView = (ImageView) inflater.inflate(R.layout.news_detail_image_item, mContentLayout,
						false);
				ImageLoader.getInstance().displayImage(url, imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewsDetailPlusActivity.this, PageImageActivity.class);
						intent.putExtra(PageImageActivity.IMG_URL, url);
						intent.putStringArrayListExtra(PageImageActivity.IMG_LIST, images);
						intent.putStringArrayListExtra(PageImageActivity.IMG_TYPE_LIST, imageTypes);
						startActivity(intent);
					}
				});
				mContentLayout.addView(imageView);
			}
		}
	}

	/**
	 * Links of the app's own kinds (web page, search word, another article) go through
	 * NewsDetailJumpUtil; other links keep their span.
	 */
	private void routeLinks(SpannableStringBuilder builder) {
		// getSpans returns an array, so removing and adding spans inside the loop is safe; each
		// replacement keeps the old range and flags.
		for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
			if (JumpURLSpan.isJump(span.getURL())) {
				int start = builder.getSpanStart(span);
				int end = builder.getSpanEnd(span);
				int flags = builder.getSpanFlags(span);
				builder.removeSpan(span);
				builder.setSpan(new JumpURLSpan(span.getURL()), start, end, flags);
			}
		}
	}

	/** A link handled by NewsDetailJumpUtil.parseJump. */
	private static class JumpURLSpan extends URLSpan {

		JumpURLSpan(String url) {
			super(url);
		}

		static boolean isJump(String url) {
			// A URL counts as a jump link when it holds any of these three markers; a null URL
			// never does.
			return url != null && (url.contains("mobonewsopenurltype=1") || url.contains("act=2238&word=")
					|| url.contains("act=2239&articleId="));
		}

		@Override
		public void onClick(View widget) {
			NewsDetailJumpUtil.parseJump(getURL());
		}
	}

	private void showTags(List<TagsBean> tags) {
		mTagsLayout.removeAllViews();
		// No tags, or a null list, hides the row entirely.
		if (tags == null || tags.isEmpty()) {
			mTagsLayout.setVisibility(View.GONE);
			return;
		}
		mTagsLayout.setVisibility(View.VISIBLE);
		for (final TagsBean tag : tags) {
			TextView tagView = (TextView) LayoutInflater.from(this).inflate(R.layout.news_detail_tag_item, mTagsLayout,
					false);
			tagView.setText(tag.name);
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewsDetailPlusActivity.this, NewsLabelDetailActivity.class);
					intent.putExtra("tagBean", tag);
					startActivity(intent);
				}
			});
			mTagsLayout.addView(tagView);
		}
	}

	private void showUpOrDown(NewsDetailBean detail) {
		mUpNum.setText(String.valueOf(detail.upCount));
		mDownNum.setText(String.valueOf(detail.downCount));
		mUpImage.setImageResource(detail.upordown == NewsDetailBean.HAVEUP ? R.drawable.upnews : R.drawable.unupnews);
		mDownImage.setImageResource(detail.upordown == NewsDetailBean.HAVEDOWN ? R.drawable.downnews
				: R.drawable.undownnews);
		// Gets the counts, their sum, the current vote and all six views; the two booleans are
		// false for the side the user already voted.
		mUpOrDownUtils = new UpOrDownUtils(this, detail.upCount, detail.downCount, detail.upCount + detail.downCount,
				detail.upordown, mUpLayout, mDownLayout, mUpNum, mDownNum, mUpImage, mDownImage,
				detail.upordown != NewsDetailBean.HAVEUP, detail.upordown != NewsDetailBean.HAVEDOWN,
				String.valueOf(mNewsBean.id), mNewsBean.placeId, mNewsBean.index, mNewsBean);
		// Set again on every showDetail and bound to the newest mUpOrDownUtils.
		mUpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUpOrDownUtils.setClickEvent(UpOrDownUtils.UPNEWS);
			}
		});
		mDownLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUpOrDownUtils.setClickEvent(UpOrDownUtils.DOWNNEWS);
			}
		});
	}

	private void showCommentCount() {
		mCommentCountView.setText(getString(R.string.detail_comment_count, mNewsBean.comments));
	}

	/** The article text size the font-size setting (WORD_SIZE_SELECT) asks for; middle when unset. */
	private int getWordSize() {
		int select = PreferenceUtil.getInteger(this, "WORD_SIZE_SELECT", 1);
		// Out-of-range values fall back to index 1. Example: 3 gives 22 dp, 7 gives 17 dp.
		return WORD_SIZES[select >= 0 && select < WORD_SIZES.length ? select : 1];
	}

	@Override
	public void onEvent(SystemEventConst event, Intent intent) {
		if (event == SystemEventConst.WORD_SIZE_CHANGE) {
			// Only the article text blocks change size; title, tags and comments keep theirs.
			for (JustifyTextView textView : mTextViews) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getWordSize());
			}
		} else if (event == SystemEventConst.COLLECTION_CLICK && intent != null) {
			// CollectOrNotUtils announces a collect (6) or uncollect (7) it goes on to send.
			if (String.valueOf(mNewsBean.id).equals(intent.getStringExtra("articleId"))) {
				mCollectStatus = intent.getIntExtra("collectionType", mCollectStatus);
			}
		} else if (event == SystemEventConst.JOKE_SEND_COMMENT && intent != null) {
			// A comment sent on the comment screen: count it and show it in the list here too.
			int count = intent.getIntExtra("nowCommentNum", -1);
			// -1 means the extra is missing; a count equal to the one shown changes nothing.
			if (String.valueOf(mNewsBean.id).equals(intent.getStringExtra("articleId")) && count != -1
					&& count != mNewsBean.comments) {
				mNewsBean.comments = count;
				showCommentCount();
				// Before the article has loaded the comments were never requested, so there is no
				// list to reload.
				if (mDetailBean != null && mOnSendCompleteListener != null) {
					mOnSendCompleteListener.onComplete();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open comment bar and only a second press leaves.
		if (mInputBar != null && mInputBar.isOpen()) {
			mInputBar.close();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void finish() {
		if (mStartSource == FROM_COLLECTION) {
			Intent data = new Intent();
			data.putExtra("collection_status", mCollectStatus);
			// The result code is FROM_COLLECTION (1), not RESULT_OK, and collection_status carries
			// the last known state.
			setResult(FROM_COLLECTION, data);
		}
		if (mFromPush) {
			// Opened from a push, the app had no screen below this one, so the main screen is
			// started in a new task before this one closes.
			Intent main = new Intent(this, MainActivity.class);
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(main);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		SystemEvent.removeListener(SystemEventConst.WORD_SIZE_CHANGE, this);
		SystemEvent.removeListener(SystemEventConst.JOKE_SEND_COMMENT, this);
		SystemEvent.removeListener(SystemEventConst.COLLECTION_CLICK, this);
		super.onDestroy();
	}
}
