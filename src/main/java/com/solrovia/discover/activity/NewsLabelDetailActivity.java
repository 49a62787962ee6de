/*
 * Lists news for one tag in a pull-to-refresh list fed by NewsLabelAdapter. The tag arrives as a
 * serialized TagsBean in the "tagBean" intent extra. On KitKat and above, onCreate first makes the
 * status bar translucent and tinted, then builds the views and starts the adapter's request. The
 * activity listens for night-mode and word-size events from SystemEvent until onDestroy. Night
 * mode swaps the title colour and the back icon, and either event redraws the list.
 */
package com.solrovia.discover.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.solrovia.discover.adapter.NewsLabelAdapter;
import com.solrovia.discover.bean.TagsBean;

public class NewsLabelDetailActivity extends BaseActivity implements
        View.OnClickListener, SystemEventListener {

    NewsLabelAdapter adapter;
    /**
     * Stays null below KitKat, which is why onEvent checks it before use.
     */
    private SystemBarTintManager tintManager;
    private Context mContext;
    private LinearLayout mContainerLayout;
    private RelativeLayout mFragmentlayout;
    private RelativeLayout header;
    private ImageView back;
    private TextView tvTitle;
    private TagsBean tagBean;
    private PullToRefreshListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the translucent flag and the tint manager need API 19, so older devices skip this
        // block and keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            tintManager = new SystemBarTintManager(this);
            // enable status bar tint 开启状态栏半透明
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.common_black_color);
        }
        mContext = this;
        TiniManagerUtils.myStatusBar(this, true);
        setContentView(R.layout.news_label_detail);
        initView();
        addEvent();
    }

    private void initView() {
        mContainerLayout = (LinearLayout) findViewById(R.id.container);
        mFragmentlayout = (RelativeLayout) findViewById(R.id.fragmentlayout);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.titleTV);
        header = (RelativeLayout) findViewById(R.id.header);
        mListView = (PullToRefreshListView) findViewById(R.id.news_label_search_listView);
        // Null when the extra is missing. The title then keeps its layout visibility and text, and
        // the adapter is still created with the null value.
        tagBean = (TagsBean) getIntent().getSerializableExtra("tagBean");
        if (tagBean != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(tagBean.name);
        }

        mListView.setPullEnable(true);
        adapter = new NewsLabelAdapter(mContext, mListView, tagBean);
        // The first load starts here, before the adapter is attached to the list below.
        adapter.request();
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

    @Override
    public void onEvent(SystemEventConst ec, Intent data) {
        if (ec == SystemEventConst.NIGHT_MODE) {
            // Both branches set the same tint and the same header colour; only the title colour
            // and the back icon differ between night and day.
            if (NightModeBusiness.getNightMode()) {
                if (tintManager != null)
                    tintManager.setStatusBarTintResource(R.color.custom_black);
                tvTitle.setTextColor(getResources().getColor(R.color.common_textcolor_night));
                header.setBackgroundColor(getResources().getColor
                        (R.color.common_white_background));
                back.setImageResource(R.drawable.new_back_btn_bg_night);
                TiniManagerUtils.myStatusBar(this, true);
            } else {
                if (tintManager != null)
                    tintManager.setStatusBarTintResource(R.color.custom_black);
                tvTitle.setTextColor(getResources().getColor(R.color.android_white));
                header.setBackgroundColor(getResources().getColor
                        (R.color.common_white_background));
                back.setImageResource(R.drawable.new_back_btn_bg);
                TiniManagerUtils.myStatusBar(this, true);
            }
        }
        // Runs for both registered events, so a word-size change also redraws the rows.
        adapter.notifyDataSetChanged();
    }

    private void addEvent() {
        SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
        SystemEvent.addListener(SystemEventConst.WORD_SIZE_CHANGE, this);
    }

    @Override
    protected void onDestroy() {
        SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
        SystemEvent.removeListener(SystemEventConst.WORD_SIZE_CHANGE, this);
        super.onDestroy();
    }

    /**
     * 透明状态栏
     *
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // Turns translucency on by OR-ing the flag in, or off by clearing it with AND NOT, and
        // leaves every other window flag as it was. setAttributes then applies the change.
        // onCreate only ever calls this with true.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
