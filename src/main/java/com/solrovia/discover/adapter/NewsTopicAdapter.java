/*
 * Adapter for a news topic page that flattens the topic's modules into one list of news rows and
 * groups them into sections, one section per module. initData runs addEvent, fillSections,
 * initListBeanData and initHeaderView in that order. setPullListView must be called first, because
 * initHeaderView and controlListView use the list inside mPullDownListView. mSections, mCounts and
 * mIndexer map rows to sections for getView, the pinned header and the tab jumps, and removeNew
 * rebuilds the indexer whenever a row goes. Night-mode and font-size events rebuild the two list
 * headers and redraw the rows.
 */
package com.solrovia.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.PinnedHeaderListView;
import com.solrovia.commonlib.ui.PinnedHeaderListView.PinnedHeaderAdapter;
import com.solrovia.commonlib.ui.PullDownListView;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.ScreenUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.bean.AdBean;
import com.solrovia.discover.bean.AdInfoBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.NewsTopicBean;
import com.solrovia.discover.bean.NewsTopicModuleBean;
import com.solrovia.discover.business.NoInterestInterface;
import com.solrovia.discover.creator.AbstractItemCreator;
import com.solrovia.discover.creator.CreatorDiscoverLargeStyle;
import com.solrovia.discover.creator.CreatorDiscoverTitleStyle;
import com.solrovia.discover.creator.CustomItemCreatorFactory;
import com.solrovia.discover.creator.IListItemCreator;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays several roles for one list: it supplies the rows, drives the pinned section header from
 * scroll events, answers section queries through mIndexer, reacts to system events, and removes
 * rows when a creator reports no interest.
 */
public class NewsTopicAdapter extends BaseAdapter implements OnScrollListener,SectionIndexer, SystemEventListener,PinnedHeaderAdapter,NoInterestInterface{
	
	
    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Built from mSections and mCounts; it stays null until fillSections runs, and until then the
     * section queries return -1.
     */
    private SectionIndexer mIndexer;
    private NewsTopicBean newsTopicBean;
    private int placeId;
    private CustomItemCreatorFactory mItemCreaterfactory;
    /**
     * Creators cached by view type (the item's showType), so the first item seen of each type
     * decides the creator for every later item of that type.
     */
    private SparseArray<IListItemCreator> mIListItemCreators;
    /**
     * Parallel to mSections: mCounts[i] is the number of rows of module i, and both arrays have
     * one slot per entry of moduleBeanList.
     */
    private int[] mCounts;
    private  String[] mSections;
    private int mSectionCounts = 0;
    /**
     * Both header views are kept so that initHeaderView can take the previous pair off the list
     * before adding new ones.
     */
    private View moduleHeaderView;
    private View summaryHeaderView;
    /**
     * Set by the night-mode event so that getView discards recycled views until the last row has
     * been drawn again in the new theme.
     */
    private Boolean isChangeMode = false;
    /**
     * The adapter's rows, holding every module's items in module order, so row order matches the
     * section counts.
     */
    private List<NewsPlusBean> newsPlusBeanList = new ArrayList<NewsPlusBean>();
    TextView module1;
    TextView module2;
    TextView module3;
    TextView module4;
    TextView module5;
    TextView module6;
    TextView module7;
    TextView module8;
    private PullDownListView mPullDownListView;
    private List<TextView> tvModuleList;
    private int topicId;
    private int index;
    
    /**
     * Only stores the bean and prepares the creator cache; no rows, sections or headers exist
     * until initData runs.
     */
    public NewsTopicAdapter(Context context,NewsTopicBean newsTopicBean){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.newsTopicBean = newsTopicBean;
        mIListItemCreators = new SparseArray<IListItemCreator>();
        mItemCreaterfactory = new CustomItemCreatorFactory();
    }
    /**
     * Replaces only the bean; initData has to run again to rebuild sections, rows and headers from
     * it.
     */
    public void setData(NewsTopicBean newsTopicBean){
    	this.newsTopicBean = newsTopicBean;
    }
    /**
     * fillSections has to run before initHeaderView, because the tabs read mSectionCounts and
     * mSections.
     */
    public void initData(){
    	addEvent();
    	fillSections();
    	initListBeanData();
    	initHeaderView();
    }
    public void initHeaderView(){
    	// Removing the old header views first keeps repeated calls (initData, night mode, font
    	// size) from stacking duplicate headers on the list.
    	if(mPullDownListView.mListView.getHeaderViewsCount() > 0){
    		if(summaryHeaderView != null){
    			mPullDownListView.mListView.removeHeaderView(summaryHeaderView);
    		}
    		if(moduleHeaderView != null){
    			mPullDownListView.mListView.removeHeaderView(moduleHeaderView);
    		}
    	}
    	tvModuleList = new ArrayList<TextView>();
    	summaryHeaderView = mInflater.inflate(R.layout.topic_description_headerview, null);
    	// The image appears only when the URL is non-blank; topicImageType 1 uses the large image
    	// view and any other value uses the small one.
    	if(newsTopicBean.topicImage != null && !"".equals(newsTopicBean.topicImage.trim())){
    		Boolean isNightMode = NightModeBusiness.getNightMode();
	    	if(newsTopicBean.topicImageType == 1){
	    		ImageView largeNewsImg = (ImageView)summaryHeaderView.findViewById(R.id.large_image_news_img);
	    		largeNewsImg.setScaleType(ScaleType.FIT_XY);
	    		// In night mode the image gets a color filter from the discover image color.
	    		if (isNightMode) {
        			largeNewsImg.setColorFilter(mContext.getResources().getColor(R.color.common_discover_image));
				}
	    		largeNewsImg.setVisibility(View.VISIBLE);	    		
	    		ImageLoader.getInstance().displayImage(newsTopicBean.topicImage, largeNewsImg);
	    	}else{
	    		ImageView smallNewsImg = (ImageView)summaryHeaderView.findViewById(R.id.small_image_news_img);
	    		smallNewsImg.setScaleType(ScaleType.FIT_XY);
	    		if (isNightMode) {
	    			smallNewsImg.setColorFilter(mContext.getResources().getColor(R.color.common_discover_image));
				}
	    		smallNewsImg.setVisibility(View.VISIBLE);
	    		ImageLoader.getInstance().displayImage(newsTopicBean.topicImage, smallNewsImg);
	    	}
    	}
    	TextView tvSummary = (TextView)summaryHeaderView.findViewById(R.id.topic_summary);
    	tvSummary.setText(newsTopicBean.topicSummary);
    	
    	moduleHeaderView = mInflater.inflate(R.layout.topic_module_headview, null);
    	LinearLayout moduleLayout1 = (LinearLayout)moduleHeaderView.findViewById(R.id.topic_module_layout1);
		LinearLayout 	moduleLayout2 =  (LinearLayout)moduleHeaderView.findViewById(R.id.topic_module_layout2);
    			module1 = (TextView) moduleHeaderView.findViewById(R.id.tv_module1);
    			module2 = (TextView) moduleHeaderView.findViewById(R.id.tv_module2);
    			module3 = (TextView) moduleHeaderView.findViewById(R.id.tv_module3);
    			module4 = (TextView) moduleHeaderView.findViewById(R.id.tv_module4);
    			module5 = (TextView) moduleHeaderView.findViewById(R.id.tv_module5);
    			module6 = (TextView) moduleHeaderView.findViewById(R.id.tv_module6);
    			module7 = (TextView) moduleHeaderView.findViewById(R.id.tv_module7);
    			module8 = (TextView) moduleHeaderView.findViewById(R.id.tv_module8);
    			tvModuleList.add(module1);
    		    tvModuleList.add(module2);
    		    tvModuleList.add(module3);
    		    tvModuleList.add(module4);
    		    tvModuleList.add(module5);
    		    tvModuleList.add(module6);
    		    tvModuleList.add(module7);
    		    tvModuleList.add(module8);
    		    // With four or fewer modules only the first row of tabs stays visible; for
    		    // example, with three modules only tabs 1 to 3 are shown.
    		    if(mSectionCounts <= 4){
    		    	moduleLayout2.setVisibility(View.GONE);
    		    }
    		    // The tab list holds eight views, so sections past the eighth get no tab.
    		    for(int i =0 ; i< mSectionCounts && i < tvModuleList.size() ;i++){
    		    	tvModuleList.get(i).setVisibility(View.VISIBLE);
    		    	final int finalI = i;
    		    	int titleTvLenth;
    		    	// Titles are cut to five characters, so a title such as "Technology" shows
    		    	// "Techn", and 5 is passed on to size the text.
    		    	if(mSections[i].length() >= 5){
    		    		tvModuleList.get(i).setText(mSections[i].substring(0, 5));
    		    		titleTvLenth = 5;
    		    	}else{
    		    		titleTvLenth = mSections[i].length();
    		    		tvModuleList.get(i).setText(mSections[i]);
    		    	}
    		    	controlTextView(titleTvLenth,tvModuleList.get(i));
    		    	// The listener captures finalI so that a tap logs the event and scrolls the
    		    	// list to the start of that section.
    		    	tvModuleList.get(i).setOnClickListener(new OnClickListener() {
    					
    					@Override
    					public void onClick(View v) {
    						MoboEvent.onEvent(mContext, "101102");
    						MoboAnalyticsEvent.onEvent(mContext, 101102, "101102", 0, 101102, "101102", 0,
    								SystemVal.cuid, null);
    						controlListView(finalI);
    					}
    				});
    		    }
    	// The summary is added before the tab grid, and these two headers are what
    	// getHeaderViewsCount includes in controlListView.
    	mPullDownListView.mListView.addHeaderView(summaryHeaderView);
    	mPullDownListView.mListView.addHeaderView(moduleHeaderView);
    }
    /**
     * Lengths 2 to 5 give 12dip text with 1.5dip top padding, 6 gives 11dip with 2dip, and 7 gives
     * 10dip with 3dip. Any other length leaves the view as it is; initHeaderView never passes more
     * than 5.
     */
    public void controlTextView(int titleTextLength,TextView titleTextView){
    	switch (titleTextLength) {
		case 7:
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			titleTextView.setPadding(0, ScreenUtil.dip2px(mContext, 3), 0, 0);
			break;
		case 6:
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			titleTextView.setPadding(0, ScreenUtil.dip2px(mContext, 2), 0, 0);
			break;
		case 5:
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			titleTextView.setPadding(0, ScreenUtil.dip2px(mContext, 1.5f), 0, 0);
			break;
		case 4:
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			titleTextView.setPadding(0, ScreenUtil.dip2px(mContext, 1.5f), 0, 0);
			break;
		case 3:
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			titleTextView.setPadding(0, ScreenUtil.dip2px(mContext, 1.5f), 0, 0);
			break;
		case 2:
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			titleTextView.setPadding(0, ScreenUtil.dip2px(mContext, 1.5f), 0, 0);
			break;
		default:
			break;
		}
    }
    public void setPullListView(PullDownListView pullDownListView){
    	this.mPullDownListView = pullDownListView;
    }
    private void initListBeanData(){
    	// Clears and refills only when modules exist; with a null or empty module list the
    	// previous rows stay in place.
    	if(newsTopicBean != null && newsTopicBean.moduleBeanList != null && newsTopicBean.moduleBeanList.size() > 0){
    		newsPlusBeanList.clear();
    	    for(int i = 0;i<newsTopicBean.moduleBeanList.size();i++){
    	    	NewsTopicModuleBean moduleBean = newsTopicBean.moduleBeanList.get(i);
    	    	if(moduleBean != null && moduleBean.mNewsPlusBeanList.size() > 0){
					for(int k = 0;k < moduleBean.mNewsPlusBeanList.size();k ++){
					    newsPlusBeanList.add(moduleBean.mNewsPlusBeanList.get(k));
					}
    	    	}
    	    }
        }
    }
    private void fillSections(){
    	// Requires a non-null bean and module list. For example, modules "A" with 3 items and "B"
    	// with 2 give sections {"A","B"} and counts {3,2}.
    	mSectionCounts = newsTopicBean.moduleBeanList.size();
        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];
    	for(int i = 0;i<newsTopicBean.moduleBeanList.size();i++){
    		mSections[i] = newsTopicBean.moduleBeanList.get(i).moduleTitle;
    		mCounts[i] =  newsTopicBean.moduleBeanList.get(i).mNewsPlusBeanList.size();
    	}
    	mIndexer = new NewsTopicSectionIndexer(mSections, mCounts);
    }
    @Override
    public int getCount() {
        return newsPlusBeanList.size();
    }
    @Override
    public NewsPlusBean getItem(int position) {
        return newsPlusBeanList.get(position);
    }
    @Override
    public long getItemId(final int position) {
        // The id is simply the position, so ids shift after removeNew takes a row out.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int section = getSectionForPosition(position);
        NewsPlusBean newsItem = newsPlusBeanList.get(position);
        IListItemCreator creator = null;
        int viewType = getItemViewType(position);
        // A large-picture item gets the large creator and a title item gets the title creator;
        // every other showType gets the factory's small-picture-left creator.
        if(mIListItemCreators.get(viewType) == null){
        	if(newsItem.showType == NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_LARGE_PICTURE){
        		creator = new CreatorDiscoverLargeStyle(false);
        	}else{
        		if(newsItem.showType == NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_TITILE){
        			 creator = new CreatorDiscoverTitleStyle(false);
        		}else{
        		     creator = mItemCreaterfactory.getCreatorByViewType(NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_SMALL_PICTURE_LEFT, false);
        		}
        	}
        	mIListItemCreators.put(viewType, creator);
        }else{
        	creator = mIListItemCreators.get(viewType);
        }
        // The row position is tagged onto the creator before it builds or binds the view.
        creator.addTag(R.id.creator_tag_position, position);
        // Dropping the recycled view makes the creator build a new view in the current theme.
        if(isChangeMode){
        	convertView = null;
        }
        convertView = creator.createView(mContext, ImageLoader.getInstance(), newsItem,convertView, parent);
        // When the next row starts a new section, this row's divider is hidden because that row
        // shows its own section header. With counts {3,2}, row 2 is in section 0 and row 3 in
        // section 1, so row 2 loses its divider.
        if (section + 1 == getSectionForPosition(position + 1)) {
            TextView divideView = (TextView) convertView.findViewById(R.id.divide_fill);
            if (divideView != null) {
            	divideView.setVisibility(View.GONE);
            }
        }
        // A new wrapper is inflated on every call; it holds the section header above the creator's
        // view.
        View rowView = View.inflate(mContext, R.layout.discover_special_topic_item_wrapper, null);
        RelativeLayout newsItemLayout = (RelativeLayout) rowView.findViewById(R.id.news_item_layout);
        newsItemLayout.addView(convertView);
        newsItemLayout.setOnClickListener(new OnClickListener() {   
            @Override   
            public void onClick(View v) {   
            	onItemClick(v, position);
            }   
        });   
        // Once the last row is built, recycling is allowed again after a theme change.
        if(position == newsPlusBeanList.size() - 1){
        	isChangeMode = false;
        }
        RelativeLayout header = (RelativeLayout) rowView.findViewById(R.id.topic_item_header);
		// The section header appears only on the first row of its section.
		if (getPositionForSection(section) == position) {
			header.setVisibility(View.VISIBLE);
			TextView moduleTitleTv = (TextView)rowView.findViewById(R.id.topic_item_category);
			moduleTitleTv.setText(mSections[section]);
		} else {
			header.setVisibility(View.GONE);
		}
		// Gives the creator this adapter as its no-interest listener, which is how removeNew gets
		// called.
		if(creator != null && creator instanceof AbstractItemCreator){
			AbstractItemCreator abstractItemCreator = (AbstractItemCreator)creator;
			abstractItemCreator.setNoInterestListener(this);
		}
        return rowView;
    }
    @Override
    public int getItemViewType(int position) {
    	NewsPlusBean item = getItem(position);
    	// The view type is the item's showType, or 0 for a null item.
    	return item != null ? item.showType : 0;
    }
    protected void onItemClick(View v,int position) {
    	MoboEvent.onEvent(mContext, "101101");
		MoboAnalyticsEvent.onEvent(mContext, 101101, "101101", 0, 101101, "101101", 0, SystemVal.cuid, null);
		NewsPlusBean newsItem = newsPlusBeanList.get(position);
		NewsPlusBean newsPlusBean = newsItem ;
		// For an ad card whose first ad bean is an info ad, the news bean carried inside that ad
		// is opened instead of the card itself.
		if(newsItem.type == NewsPlusBean.DISCOVER_CARD_TYPE_AD && newsItem.adBeanList != null && newsItem.adBeanList.size() > 0){
    		AdBean adBean = newsItem.adBeanList.get(0);
    		if(adBean.adType == NewsPlusBean.DISCOVER_CARD_AD_TYPE_INFO && adBean instanceof AdInfoBean){
    			AdInfoBean infoBean = (AdInfoBean)adBean;
    		    newsPlusBean = infoBean.adInfoBean;
    		}
    	}
		// Web-type details with a non-empty URL open in an external browser when openurlType is 0
		// and in the in-app web view otherwise. Custom-view details open NewsDetailPlusActivity
		// with the bean under "extra_newsbean", and any other type shows a loading-failure toast.
		if(newsPlusBean.detailType == NewsPlusBean.DETAIL_TYPE_WEBVIEW){
			if(!StringUtil.isNullOrEmpty(newsPlusBean.detailurl)){
				if(newsPlusBean.openurlType == 0){
					openExplorer(newsPlusBean);
						
					}else{
						openWebView(newsPlusBean);
					}
			      }
		    }else{
		    	if(newsPlusBean.detailType == NewsPlusBean.DETAIL_TYPE_CUSTOMVIEW){
		    	   Intent detailIntent = new Intent(mContext,NewsDetailPlusActivity.class);
		           Bundle extras=new Bundle();   
		           extras.putSerializable("extra_newsbean", newsPlusBean);
		           detailIntent.putExtras(extras);
		           detailIntent.setPackage(CommonLib.mCtx.getPackageName());
		    	   mContext.startActivity(detailIntent);
		    	
		    	}else{
				  ToastUtil.showToast(mContext, R.string.user_loading_failure);
				}
		    }
		// Read flags are stored under both the title and the id as keys, even when nothing could
		// be opened.
		PreferenceUtil.putBoolean(mContext, newsPlusBean.title, true);
		PreferenceUtil.putBoolean(mContext, String.valueOf(newsPlusBean.id), true);
        // The tapped row's texts are greyed at once rather than waiting for the list to rebind.
        TextView newsTitleTv = (TextView) v.findViewById(R.id.news_title);
        TextView newsTimeTv = (TextView) v.findViewById(R.id.news_time);
        TextView newsFomTv = (TextView) v.findViewById(R.id.news_source);
        TextView newsCommentTv = (TextView) v.findViewById(R.id.news_comment);
        if(newsTitleTv != null){
        	newsTitleTv.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
        }
        if(newsTimeTv != null){
        	newsTimeTv.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
        }
        if(newsFomTv != null){
        	newsFomTv.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
        }
        if(newsCommentTv != null){
        	newsCommentTv.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
        }
    }
    private void openWebView(NewsPlusBean newsPlusBean){
    	Intent i = new Intent(mContext, SimpleWebViewActivity.class);
		i.putExtra("URL", newsPlusBean.detailurl);
		i.putExtra("TITLE",newsPlusBean.tabName);
		i.setPackage(CommonLib.mCtx.getPackageName());
		mContext.startActivity(i);
    }
    private void openExplorer(NewsPlusBean newsPlusBean){
    	// If starting the ACTION_VIEW intent throws, for example because no app handles the URL,
    	// the in-app web view is used instead.
    	try {
    	     Intent intent = new Intent();
    	     intent.setAction("android.intent.action.VIEW");
    	     Uri content_url = Uri.parse(newsPlusBean.detailurl);
    	     intent.setData(content_url);
    	     mContext.startActivity(intent);               
		    } catch (Exception e) {
		     e.printStackTrace();
		     openWebView(newsPlusBean);
		    }
    }

    /** 
     * 获得当前尾部状态。要么隐藏，要么在最后的位置，要么推着最后的位置向上移。 
     */  
    @Override
    public int getPinnedHeaderState(int position) { 	
        // Returns 0 before the indexer exists or for a negative position. It returns 2 on the last
        // row of a section that has a following section, and 1 otherwise.
        if (mIndexer == null || position < 0) { 
            return 0; 
        } 
        int section = getSectionForPosition(position); 
        int nextSectionPosition = getPositionForSection(section + 1); 
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) { 
            return 2; 
        } 
        return 1; 
    }
    /** 
     * 配置尾部，传入相对于的值，根据当前的值向ListView传入需要的属性。 
     */ 
    
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) { 
        // The alpha value is ignored; the title is set only when the section index is within the
        // indexer's sections.
        int section = getSectionForPosition(position); 
        if (section >= 0 && section<mIndexer.getSections().length) { 
            String title = (String) mIndexer.getSections()[section]; 
            ((TextView) header.findViewById(R.id.title_head)).setText(title);
        } 
    } 

    @Override 
    public Object[] getSections() { 
    	// Before fillSections runs, a single empty section name is returned.
    	return mIndexer == null ? new String[]{""} : mIndexer.getSections();
    } 

    /** 
     * 获得Section组相对应上的位置 
     */ 
    @Override 
    public int getPositionForSection(int section) { 
        return mIndexer == null ? -1 : mIndexer.getPositionForSection(section); 
    } 
    @Override 
    /** 
     * 获得相对应的Section组 
     */ 
    public int getSectionForPosition(int position) { 
    	return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position); 
    } 
    @Override 
    public void onScrollStateChanged(AbsListView view, int scrollState) { 
    } 
    @Override 
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 
          // Only a PinnedHeaderListView gets the first visible row to reposition its header; other
          // views are ignored.
          if (view instanceof PinnedHeaderListView) { 
              ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem); 
         } 
    } 
    
    public void controlListView(int finalI ){
    	
    	// List positions count the header views, so they are added on. With two headers and a
    	// section that begins at row 3, the call is setSelection(5).
    	mPullDownListView.mListView.setSelection(getPositionForSection(finalI) + mPullDownListView.mListView.getHeaderViewsCount());
    }
    public NewsTopicBean getNewsTopicBean(){
    	return newsTopicBean;
    }
	
    @Override 
	public void removeNew(NewsPlusBean newitem) {	
		for (int i= 0;i<newsPlusBeanList.size();i++) {
			// Each row whose id matches is removed, its section's count is lowered, and the
			// indexer is rebuilt before the list is notified.
			if(newitem.id==newsPlusBeanList.get(i).id){
				// Its section is one row shorter now, so headers and tab jumps move up with it.
				mCounts[getSectionForPosition(i)]--;
				mIndexer = new NewsTopicSectionIndexer(mSections, mCounts);
				newsPlusBeanList.remove(i);
				notifyDataSetChanged();
				}
			}
		// Both events are logged once per call, whether or not any row matched.
		MoboEvent.onEventBoringNews(CommonLib.mCtx, "100104", newitem.placeId, 2);
		MoboAnalyticsEvent.onEvent(mContext, 100104, "100104", 0, 100104, "100104", newitem.id, SystemVal.cuid, null);
		}
   @Override
 public void onEvent(SystemEventConst event, Intent param) {
	  // Night mode forces new row views and rebuilds the headers so they pick up the new theme
	  // colors.
	  if(event == SystemEventConst.NIGHT_MODE){
			isChangeMode = true;
			initHeaderView();
		}
	  // The fontScale extra (1.0 if absent) is written into the application resources'
	  // configuration. The headers and the pinned header view are then inflated again so they use
	  // the new scale.
	  if(event == SystemEventConst.WORD_SIZE_CHANGE && param != null){
		  float scaleDencity = param.getFloatExtra("fontScale", 1.0f);
		  DisplayMetrics metrics = CommonLib.mCtx.getResources().getDisplayMetrics();
          Configuration configuration = CommonLib.mCtx.getResources().getConfiguration();
          configuration.fontScale = scaleDencity;
          CommonLib.mCtx.getResources().updateConfiguration(configuration, metrics);
          initHeaderView();
          
          ((PinnedHeaderListView)(mPullDownListView.mListView)).setPinnedHeaderView(LayoutInflater.from(mContext).
          		inflate(R.layout.pinnedlistview_header,(PinnedHeaderListView)(mPullDownListView.mListView), false));
	  }
        // Every event ends with a redraw, including events other than the two handled above.
        notifyDataSetChanged();
	}
   private void addEvent(){
		// Subscribes to exactly the two events that onEvent handles.
		SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
		SystemEvent.addListener(SystemEventConst.WORD_SIZE_CHANGE, this);
	}
    

}
