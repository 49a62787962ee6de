/*
 * Shows the user's own jokes in a pull-to-refresh list backed by JokeAdapter. A right header
 * button opens EditJokeActivity to write a new joke. The list is refreshed and requested again on
 * every onResume, so coming back from the editor reloads it. While alive, the activity listens for
 * MY_JOKE_SEND_SUCCESS and NIGHT_MODE through SystemEvent. Night-mode events recolour the header,
 * title, buttons and list according to the mode carried in the event's Intent.
 */
package com.solrovia.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.joke.EditJokeActivity;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.JokeAdapter;
import com.solrovia.mobo.sdk.event.MoboEvent;

/**
 * 我的笑话
 */

public class MyJokesActivity extends BaseActivity implements View.OnClickListener, SystemEventListener {

    private Context mContext;

    private RelativeLayout my_jokes_main_layout;
    private RelativeLayout headerLayout;
    private PullToRefreshListView mListView;
    private ImageView comeback;
    private ImageView my_new_jokes;
    private TextView my_jokes_tilte;
    private JokeAdapter jokeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_jokes_layout);
        mContext = this;
        // initview must run before the lines below, which use the views it looks up.
        initview();
        // The right header button is made visible and given the new-joke icon here; its click is
        // handled in onClick.
        my_new_jokes.setVisibility(View.VISIBLE);
        my_new_jokes.setImageDrawable(mContext.getResources().getDrawable(R.drawable.my_joke_bg));
        my_jokes_tilte.setText(mContext.getString(R.string.my_joker_title));
        comeback.setOnClickListener(this);
        my_new_jokes.setOnClickListener(this);

        TiniManagerUtils.myStatusBar(this, true);
        // Added here and removed in onDestroy, so events arrive only while the activity exists.
        SystemEvent.addListener(SystemEventConst.MY_JOKE_SEND_SUCCESS, this);
        SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
    }

    @Override
    protected void onDestroy() {
        SystemEvent.removeListener(SystemEventConst.MY_JOKE_SEND_SUCCESS, this);
        SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
        super.onDestroy();
    }

    private void initview() {
        my_jokes_main_layout = (RelativeLayout) findViewById(R.id.my_jokes_main_layout);
        headerLayout = (RelativeLayout) findViewById(R.id.head_background);
        mListView = (PullToRefreshListView) findViewById(R.id.my_jokes_list);
        comeback = (ImageView) findViewById(R.id.back);
        my_new_jokes = (ImageView) findViewById(R.id.rightBtn);
        my_jokes_tilte = (TextView) findViewById(R.id.titleTV);
        mListView.setDivider(null);
        mListView.setPullEnable(true);
        // initview runs once, from onCreate, so the adapter is created here; the check keeps an
        // existing adapter if the method runs again.
        if (null == jokeAdapter) {
            jokeAdapter = new JokeAdapter(mContext, mListView);
        }
        mListView.setAdapter(jokeAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here too.
        if (null != jokeAdapter) {
            //刷新列表
            jokeAdapter.onRefreshList();
            // The three calls run in this order every time: onRefreshList, then request, then
            // notifyDataSetChanged to redraw with the adapter's current rows.
            jokeAdapter.request();
            jokeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();

        } else if (id == R.id.rightBtn) {
            Intent intent = new Intent();
            intent.setClass(mContext, EditJokeActivity.class);
            // The editor receives EDIT_JOKE_MESSAGE = 2 and status = 1; EditJokeActivity decides
            // what they mean.
            intent.putExtra("EDIT_JOKE_MESSAGE", 2);
            intent.putExtra("status", 1);
            mContext.startActivity(intent);

            // The same click is recorded by two analytics calls under the event ID 100416, and the
            // second call also passes SystemVal.cuid.
            MoboEvent.onEvent(mContext, "100416");
            MoboAnalyticsEvent.onEvent(mContext, 100416, "100416", 0, 100416, "100416", 0, SystemVal.cuid, null);
        }
    }

    @Override
    public void onEvent(SystemEventConst ec, Intent data) {
        if (ec == SystemEventConst.MY_JOKE_SEND_SUCCESS) {
            if (null != jokeAdapter) {
            }
        } else if (ec == SystemEventConst.NIGHT_MODE) {
            TiniManagerUtils.myStatusBar(this, true);
            // With no Intent no colours change, although the status bar was already updated above.
            if (null != data) {
                // A currentMode of 2 selects night colours. A missing extra defaults to 1, and any
                // value other than 2 gives day colours.
                if (data.getIntExtra("currentMode", 1) == 2) {
                    headerLayout.setBackgroundColor(getResources().getColor(R.color.new_common_night_bg));
                    my_jokes_tilte.setTextColor(getResources().getColor(R.color.common_textcolor_night));
                    my_new_jokes.setImageDrawable(mContext.getResources().getDrawable(R.drawable.my_joke_bg_night));
                    comeback.setImageResource(R.drawable.new_back_btn_bg_night);
                    my_new_jokes.setImageDrawable(mContext.getResources().getDrawable(R.drawable.my_joke_bg_night));
                    mListView.setBackgroundColor(getResources().getColor(R.color.new_common_night_bg));
                } else {
                    headerLayout.setBackgroundColor(getResources().getColor(R.color.android_white));
                    my_jokes_tilte.setTextColor(getResources().getColor(R.color.new_common_text));
                    my_new_jokes.setImageDrawable(mContext.getResources().getDrawable(R.drawable.my_joke_bg));
                    comeback.setImageResource(R.drawable.new_back_btn_bg);
                    my_new_jokes.setImageDrawable(mContext.getResources().getDrawable(R.drawable.my_joke_bg));
                    mListView.setBackgroundColor(getResources().getColor(R.color.android_white));
                }
            }
        }
    }
}
