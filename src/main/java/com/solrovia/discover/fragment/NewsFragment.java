/*
 * onCreateView builds the list and adapter once per instance and fills them from the kept file.
 * onShown runs whenever the page is both resumed and visible, from onResume or from
 * setUserVisibleHint, whichever comes second. onShown points the TTS manager at this page and
 * starts at most one initial load, guarded by mLoaded. The adapter reports each finished load
 * through loadData, which updates the TTS manager and rewrites the file. The header-refresh event
 * scrolls the visible page back to the top.
 */
package com.solrovia.discover.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.commonlib.utils.Constants;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.DiscoverPlusAdapter;
import com.solrovia.discover.baidutts.BaiduTTSManager;
import com.solrovia.discover.bean.DiscoverPlusBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.TelephoneUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One news channel's page: its feed (DiscoverPlusAdapter on a pull-to-refresh list, with the banner,
 * paging and the row taps). The rows last loaded are kept in a file; a new page shows them at once,
 * and when it is first shown it loads the channel's first page afresh (with no network the kept
 * rows stay). The page shown hands its rows to the news reader (TTS). Created with
 * newInstance(tab), or with the arguments URL, PLACEID and NAME.
 */
public class NewsFragment extends BaseFragment implements DiscoverPlusAdapter.DiscoverDataLoadListener,
        PullToRefreshListView.RefreshOver, SystemEventListener {

    public static final String URL = "URL";
    public static final String PLACEID = "placeid";
    public static final String NAME = "name";

    /**
     * The file name is made per channel. For example, placeId 12 gives discover_news_cache_12 in
     * the app's files directory.
     */
    private static final String CACHE_FILE = "discover_news_cache_";
    /** The city channel ("native"). */
    private static final int CITY_PLACEID = 8000;

    private View mContentView;
    private PullToRefreshListView mListView;
    private DiscoverPlusAdapter mAdapter;
    private String mUrl;
    private int mPlaceId;
    private String mName;
    private boolean mHasCache;
    private boolean mLoaded;

    public static NewsFragment newInstance(DiscoverTab tab) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString(URL, tab.url);
        args.putInt(PLACEID, tab.placeid);
        // The "native" channel stores its alias as the name instead.
        args.putString(NAME, "native".equals(tab.name) ? tab.alias : tab.name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page keeps its view (and its rows) when the pager drops and rebuilds it.
        if (mContentView != null) {
            // A view can have only one parent, so the kept view must leave its old container
            // before it is returned again; otherwise adding it would throw.
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
            return mContentView;
        }
        mUrl = getArguments().getString(URL);
        // -1 when the argument is missing.
        mPlaceId = getArguments().getInt(PLACEID, -1);
        mName = getArguments().getString(NAME);
        mContentView = inflater.inflate(R.layout.discover_news_fragment, container, false);
        mListView = (PullToRefreshListView) mContentView.findViewById(R.id.news_list_view);
        mListView.setInterface(this);
        // The fragment serves as the adapter's load listener, and it was set above as the list's
        // refresh interface.
        mAdapter = new DiscoverPlusAdapter(this, getActivity(), mListView, mUrl, mPlaceId, this);
        DiscoverPlusBean cache = readCache();
        if (cache != null) {
            mHasCache = true;
            // If the kept page cannot be applied, the error is only logged; mHasCache stays true,
            // so an offline start will not reload.
            try {
                mAdapter.setData(cache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registered once per built view; it is removed in onDestroy, which matches the view being
        // kept for the fragment's whole life.
        SystemEvent.addListener(SystemEventConst.HEADER_REFRESH_CLICK, this);
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager may set the visibility hint before or after the fragment resumes, so each path
        // checks the other's condition. onShown can run many times, but mLoaded limits loading to
        // the first.
        if (getUserVisibleHint()) {
            onShown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mAdapter is null until onCreateView has run.
        if (isVisibleToUser && mAdapter != null && isResumed()) {
            onShown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemEvent.removeListener(SystemEventConst.HEADER_REFRESH_CLICK, this);
    }

    /** True while this channel is the one on screen. */
    public boolean isFragmentVisible() {
        return isAdded() && !isHidden() && getUserVisibleHint();
    }

    /** Back to the top of the list, and refresh it (the host's tap on the News tab). */
    public void onScroolToTop() {
        if (mListView != null) {
            mListView.onScroolToTop();
        }
    }

    /** The channel came on screen: the reader follows it; the first time, its first page is loaded. */
    private void onShown() {
        // The reader gets the rows again every time the page is shown, so it follows whichever
        // channel is on screen.
        BaiduTTSManager.getInstance().setCurrentPageData(mAdapter.getDataSet());
        BaiduTTSManager.getInstance().setListView(mListView);
        if (!mLoaded) {
            mLoaded = true;
            if (mPlaceId == CITY_PLACEID && "".equals(Constants.CITY_NAME)
                    && StringUtil.isNullOrEmpty(Constants.CHOOSECITY)) {
                // The location failed (MainBusiness) and no city was picked: the city channel offers
                // the city picker rather than every city's news.
                mAdapter.addNativePage();
            } else if (!mAdapter.hasReloadedForCity()
                    && (!mHasCache || TelephoneUtil.isNetworkAvailable(getActivity()))) {
                // (A city channel that has reloaded itself for the located or picked city has its
                // news already; a load after that pull-down would bring nothing new.)
                mAdapter.reset();
                // For example, with a kept page and no network, nothing is loaded, so the kept
                // rows stay. With a kept page and a network, or with no kept page, reset clears
                // the rows and the first page is requested.
                mAdapter.request();
            }
        }
    }

    @Override
    public void loadData(List<NewsPlusBean> list) {
        // Runs after each load with the adapter's rows; the file is rewritten every time.
        BaiduTTSManager.getInstance().setCurrentPageData(list);
        BaiduTTSManager.getInstance().setListView(mListView);
        writeCache(list);
    }

    @Override
    public void setRefreshTxt(TextView refreshTxt) {
        // Fills mobo_send_refresh with the app name and DiscoverPlusBean.refreshNum.
        refreshTxt.setText(getResources().getString(R.string.mobo_send_refresh, getResources().getString(R.string.app_name),
                String.valueOf(DiscoverPlusBean.refreshNum)));
    }

    @Override
    public void onEvent(SystemEventConst event, Intent intent) {
        // The "refreshed up to here / tap to refresh" rows.
        if (event == SystemEventConst.HEADER_REFRESH_CLICK && isFragmentVisible()) {
            // Every NewsFragment listens for this event, so only the visible channel reacts.
            onScroolToTop();
        }
    }

    private File cacheFile() {
        // Channels that share a placeId share one file.
        return new File(getActivity().getFilesDir(), CACHE_FILE + mPlaceId);
    }

    /**
     * Keeps the rows as a whole page (no callback: nothing is paged after them). Ad rows are left
     * out; they hold the ad SDKs' entries.
     */
    private void writeCache(List<NewsPlusBean> list) {
        DiscoverPlusBean page = new DiscoverPlusBean();
        page.name = mName;
        page.placeId = mPlaceId;
        // An empty callback marks the kept page as having no next page to request.
        page.callback = "";
        page.mNewsBean = new ArrayList<NewsPlusBean>();
        for (NewsPlusBean bean : list) {
            // adBeanList is read without a null check, so every row must carry a list, empty for
            // plain news.
            if (bean.adBeanList.isEmpty()) {
                page.mNewsBean.add(bean);
            }
        }
        try {
            // Java serialization rewrites the whole file; DiscoverPlusBean and everything it holds
            // must be Serializable.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cacheFile()));
            try {
                out.writeObject(page);
            } finally {
                // Closing in finally frees the stream even when writeObject fails.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The kept page, or null when there is none (or it cannot be read). */
    private DiscoverPlusBean readCache() {
        File file = cacheFile();
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // A file that cannot be read or cast lands in the catch below and yields null, so
                // the page then starts without kept rows.
                return (DiscoverPlusBean) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
