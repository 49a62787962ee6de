/*
 * Shows a pull-to-refresh list of wallpapers for one tab. It reads the tab name and the URL from
 * the fragment arguments, then hands both to a WallpaperAdapter that is bound to the list and
 * starts its request at once. As the list's RefreshOver callback, the fragment supplies the text
 * shown on refresh.
 */
package com.solrovia.discover.wallpaper;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.discover.R;
import com.solrovia.discover.wallpaper.adapter.WallpaperAdapter;

public class WallpaperFragment extends Fragment implements PullToRefreshListView.RefreshOver{
    View contentView;
    PullToRefreshListView mListView;
    String mTabName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.wallpaper, null);        
        // Must come before initDataAndView, because the adapter is built from mUrl and mTabName.
        initData();
        initActionBar();
        initDataAndView();
        return contentView;
    }
    private void initDataAndView(){
        initListView();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private void initActionBar()
    {
        
    }   
    WallpaperAdapter adapter ;
    private void initListView() {
        mListView = (PullToRefreshListView) contentView
                .findViewById(R.id.scroll_tab_1);
        mListView.setDivider(null);
        // Registers this fragment so the list calls setRefreshTxt.
        mListView.setInterface(this);
        adapter = new WallpaperAdapter(contentView.getContext(), mListView, mUrl, 0, mTabName);
        adapter.request();
        mListView.requestFocus();
    }
    private String mUrl = "";

    /**
     * With no arguments bundle, mTabName stays null and mUrl stays empty.
     */
    private void initData() {
        try {
            if (getArguments()!=null) {
                mTabName = getArguments().getString("TAB_NAME");
                mUrl = getArguments().getString("URL");
            }
        } catch (Exception e) {
        }
    }
    @NonNull
    public PullToRefreshListView getListView() {
        return mListView;
    }


    /**
     * Null until onCreateView has built the adapter.
     */
    public WallpaperAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setRefreshTxt(TextView textView) {
        // Formats the refresh text from the app name and the adapter's static refreshNum.
        textView.setText(CommonLib.mCtx.getString(R.string.mobo_send_refresh, CommonLib.mCtx.getString(R.string.app_name), WallpaperAdapter.refreshNum));
    }
}
