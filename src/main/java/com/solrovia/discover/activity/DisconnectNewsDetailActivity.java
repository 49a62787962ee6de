/*
 * Shows saved offline news for one tab, chosen by the "tabtype" intent extra, in a list that
 * cannot be pulled. onCreate builds the views. initView then creates a DisconnectNewsAdapter, sets
 * the title and calls read, which feeds JSON from files under SystemConst.DISCONNECT_TAB_DIR into
 * the adapter before the adapter is attached to the list. Between onCreate and onDestroy the
 * activity listens for night-mode and word-size events from SystemEvent. It recolours the views on
 * night-mode events and redraws the list on either event.
 */
package com.solrovia.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.commonlib.ui.SystemBarTintManager;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.DisconnectNewsAdapter;
import com.solrovia.mobo.sdk.data.SystemConst;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;

public class DisconnectNewsDetailActivity extends BaseActivity implements
        View.OnClickListener, SystemEventListener {

    /**
     * Created once in initView; read and onEvent both go through it, so it must exist before
     * either of them runs.
     */
    DisconnectNewsAdapter adapter;
    private SystemBarTintManager tintManager;
    private Context mContext;
    private LinearLayout mContainerLayout;
    private RelativeLayout mFragmentlayout;
    private RelativeLayout header;
    private ImageView back;
    private TextView  tvTitle;

    private PullToRefreshListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before initView, because every findViewById there looks up views
        // in it.
        setContentView(R.layout.disconnect_news_detail);
        initView();
        addEvent();
        TiniManagerUtils.myStatusBar(this,true);
    }

    private void initView() {
        mContainerLayout = (LinearLayout) findViewById(R.id.container);
        mFragmentlayout = (RelativeLayout) findViewById(R.id.fragmentlayout);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.titleTV);
        header = (RelativeLayout) findViewById(R.id.header);
        mListView = (PullToRefreshListView) findViewById(R.id.collection_listView);
        // Null when the intent carries no such extra; then the title keeps its layout text, no
        // files are read and the adapter stays empty.
        String tabtype = getIntent().getStringExtra("tabtype");
        // Pulling is switched off because the content comes only from the single read call below.
        mListView.setPullEnable(false);
        adapter = new DisconnectNewsAdapter(mContext,mListView,tabtype);
        if(tabtype != null){
            tvTitle.setText(tabtype);
            // The data reaches the adapter before setAdapter below, so the list's first draw
            // already shows it.
            read(tabtype);
        }
        mListView.setDivider(null);
        mListView.setAdapter(adapter);
        mListView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }



    /**
     * Reads every file in the offline folder whose name contains the tag's String.hashCode in
     * decimal, and hands each file's text to the adapter as JSON. For example, the tag "ab" hashes
     * to 97*31+98 = 3105, so any file whose name contains "3105" is read. Nothing happens when
     * external storage is not mounted.
     */
    public void read(String disconnectTag) {
        //1.拿到SD卡存储盘中对应文件夹下的所有的文件
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(SystemConst.DISCONNECT_TAB_DIR);
            File[] f_temps = dir.listFiles();
            // 目录不存在或无法读取时没有离线数据
            if (f_temps == null) {
                return;
            }
            // Walks the array from the last entry to the first. When several files match, the
            // adapter receives them in that order, so the file at index 0 is handed over last.
            for (int i = f_temps.length - 1; i >= 0; i--) {
                try {
                    if(f_temps[i].getName().contains(String.valueOf(disconnectTag.hashCode()))) {
                        //2.获取输入文件流
                        FileInputStream is = new FileInputStream(f_temps[i]);
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line = "";
                        // readLine strips line endings, so the lines are joined with no separator;
                        // the JSON must still parse once they are removed.
                        while ((line = br.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        try {
                            // A parse failure is only logged, and the loop carries on with the
                            // next matching file.
                            adapter.setJsonData(stringBuilder.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        br.close();
                    }
                } catch (FileNotFoundException e) {
                    // A file that cannot be opened or read is logged and skipped, and later
                    // matches are still read.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onEvent(SystemEventConst ec, Intent data) {
        // Only night-mode events change colours; word-size events go straight to the redraw below.
        if (ec == SystemEventConst.NIGHT_MODE) {
            TiniManagerUtils.myStatusBar(this, true);
            // The current mode comes from NightModeBusiness, not from the event's Intent.
            if (NightModeBusiness.getNightMode()) {

                mListView.setBackgroundColor(getResources().getColor(R.color.common_list));
                mContainerLayout.setBackgroundColor(getResources().getColor(R.color.common_list));
                tvTitle.setTextColor(getResources().getColor(R.color.new_common_text_night));
                header.setBackgroundColor(getResources().getColor
                        (R.color.night_center_dialog_bg));
                back.setImageResource(R.drawable.new_back_btn_bg_night);
            } else {
                mListView.setBackgroundColor(getResources().getColor(R.color.common_white_background));
                mContainerLayout.setBackgroundColor(getResources().getColor(R.color.common_white_background));
                tvTitle.setTextColor(getResources().getColor(R.color.new_common_text));
                header.setBackgroundColor(getResources().getColor
                        (R.color.android_white));
                back.setImageResource(R.drawable.new_back_btn_bg);
            }
        }
        // Runs for both registered events, so a word-size change also re-renders every visible
        // row.
        adapter.notifyDataSetChanged();
    }

    private void addEvent() {
        // Both listeners are removed again in onDestroy, so SystemEvent stops calling back once
        // the activity is gone.
        SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
        SystemEvent.addListener(SystemEventConst.WORD_SIZE_CHANGE, this);
    }

    @Override
    protected void onDestroy() {
        SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
        SystemEvent.removeListener(SystemEventConst.WORD_SIZE_CHANGE, this);
        super.onDestroy();
    }
}
