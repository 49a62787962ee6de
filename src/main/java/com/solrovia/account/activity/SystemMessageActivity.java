/*
 * Lists system messages and supports an edit mode for deleting several messages at once.
 * SystemMessageAdapter loads and holds the messages and exposes the isEditStatu and mIsAllSelected
 * flags, which this activity sets directly and then follows with notifyDataSetChanged. The title
 * button switches edit mode on and off, which shows or hides the select-all and delete bar. A
 * NIGHT_MODE system event, registered in onCreate and removed in onDestroy, recolours the header
 * and the buttons.
 */
package com.solrovia.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.adapter.SystemMessageAdapter;
import com.solrovia.account.common.AccountParamsConfig;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.mobo.sdk.util.ToastUtil;

public class SystemMessageActivity extends BaseActivity implements View.OnClickListener,SystemEventListener {

    private SystemMessageAdapter mAdapter;
    private PullToRefreshListView mListView;
    private TextView tvTitle;
    private ImageView back;
    private TextView rightBtn;
    private Context mContext;
    private Button selectAllBtn;
    private Button deleteBtn;
    private RelativeLayout header;
    private RelativeLayout operationContainer;
    private TextView dividerLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.system_message);
        CommonTitleUtils.setTitle(this, getString(R.string.my_sysmsg));
        TiniManagerUtils.myStatusBar(this, true);
        addEvent();
        initView();
    }

    /**
     * Finds the views, builds the adapter and starts its first load.
     */
    public void initView() {

        mListView = (PullToRefreshListView) findViewById(R.id.sysmessagelist);
        header =(RelativeLayout) findViewById(R.id.head_background);
        back=(ImageView) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.titleTV);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        selectAllBtn = (Button) findViewById(R.id.sysmsg_select_all);
        dividerLine = (TextView) findViewById(R.id.divider_line);
        deleteBtn = (Button) findViewById(R.id.sysmsg_select_delete);
        rightBtn.setText(R.string.my_discover_news_collection_edit);

        operationContainer = (RelativeLayout) findViewById(R.id.system_message_delete_layout);

        mListView.setDivider(null);
        mListView.setPullEnable(true);

        // The adapter is only built when none exists; it is given the edit, delete and select-all
        // buttons as well as the list.
        if (mAdapter == null) {
            mAdapter = new SystemMessageAdapter(mContext, mListView, AccountParamsConfig.getCommentMsg(), rightBtn, deleteBtn, selectAllBtn);
        }
        mAdapter.request();
        mListView.setAdapter(mAdapter);

        rightBtn.setOnClickListener(this);
        selectAllBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        // The edit button starts hidden and cannot be clicked.
        rightBtn.setVisibility(View.INVISIBLE);
        rightBtn.setClickable(false);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() ==R.id.rightBtn) {
            if (mAdapter != null) {
                // Leaving edit mode hides the operation bar, and entering it resets the three
                // button labels; in both cases resetSelected clears the selection before the list
                // redraws.
                if (mAdapter.isEditStatu) {
                    rightBtn.setText(R.string.my_discover_news_collection_edit);
                    operationContainer.setVisibility(View.GONE);
                    mAdapter.isEditStatu = false;
                } else {
                    rightBtn.setText(R.string.my_discover_news_collection_complete);
                    deleteBtn.setText(R.string.my_discover_news_collection_delete);
                    selectAllBtn.setText(R.string.my_discover_news_collection_selectall);
                    operationContainer.setVisibility(View.VISIBLE);
                    mAdapter.isEditStatu = true;
                }
                mAdapter.resetSelected();
                mAdapter.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.sysmsg_select_all) {
            // Flips the select-all state and then redraws the rows with their new checks.
            toggleSelectedStatus();
            mAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.sysmsg_select_delete) {
            // deleteItems reports how many rows were removed; a positive count leaves edit mode
            // and reloads, while zero shows a toast and keeps edit mode open.
            if (mAdapter.deleteItems() > 0) {
                operationContainer.setVisibility(View.GONE);
                mAdapter.isEditStatu = false;
                rightBtn.setText(R.string.my_discover_news_collection_edit);
                mAdapter.request();
                // When the reload leaves no rows, for example after deleting all three of three
                // messages, the edit button is hidden and disabled again.
                if(mAdapter.getCount() <= 0){
                    rightBtn.setVisibility(View.INVISIBLE);
                    rightBtn.setClickable(false);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(mContext, R.string.delete_zero_item_tip);
            }
        }
    }

    public void toggleSelectedStatus() {
        // The flag is flipped first and then selectAllItems applies it, while the button label
        // offers the opposite action: after all rows are selected, it reads "cancel all".
        if (mAdapter.mIsAllSelected) {
            mAdapter.mIsAllSelected = false;
            mAdapter.selectAllItems();
            selectAllBtn.setText(R.string.my_discover_news_collection_selectall);
        } else {
            mAdapter.mIsAllSelected = true;
            mAdapter.selectAllItems();
            selectAllBtn.setText(R.string.my_discover_news_collection_cancelall);
        }
    }

    private void addEvent() {
        SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
    }

    @Override
    public void onDestroy() {
        SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
        super.onDestroy();
    }

    /**
     * sec is not checked because only NIGHT_MODE is registered; the colours follow
     * NightModeBusiness.getNightMode() at the moment the event arrives.
     */
    @Override
    public void onEvent(SystemEventConst sec, Intent intent) {
        TiniManagerUtils.myStatusBar(this, true);
        if(NightModeBusiness.getNightMode()){
            tvTitle.setTextColor(getResources().getColor(R.color.new_common_text_night));
            header.setBackgroundColor(getResources().getColor(R.color.night_center_dialog_bg));
            back.setImageResource(R.drawable.new_back_btn_bg_night);
            rightBtn.setBackgroundColor(getResources().getColor(R.color.night_center_dialog_bg));
            rightBtn.setTextColor(getResources().getColor(R.color.new_common_text_night));
            // The operation bar and the divider line get the same colours in both branches.
            operationContainer.setBackgroundColor(getResources().getColor(R.color.common_white_background));
            selectAllBtn.setTextColor(getResources().getColor(R.color.common_textcolor_night));
            selectAllBtn.setBackgroundResource(R.drawable.common_bg_button_night);
            deleteBtn.setTextColor(getResources().getColor(R.color.common_textcolor_night));
            deleteBtn.setBackgroundResource(R.drawable.common_bg_button_night);
            dividerLine.setBackgroundColor(getResources().getColor(R.color.common_line_divider));
        }else {
            tvTitle.setTextColor(getResources().getColor(R.color.new_common_text));
            header.setBackgroundColor(getResources().getColor(R.color.android_white));
            back.setImageResource(R.drawable.new_back_btn_bg);
            rightBtn.setBackgroundColor(getResources().getColor(R.color.android_white));
            rightBtn.setTextColor(getResources().getColor(R.color.new_common_text));
            operationContainer.setBackgroundColor(getResources().getColor(R.color.common_white_background));
            selectAllBtn.setTextColor(getResources().getColor(R.color.android_white));
            selectAllBtn.setBackgroundResource(R.drawable.common_bg_button);
            deleteBtn.setTextColor(getResources().getColor(R.color.android_white));
            deleteBtn.setBackgroundResource(R.drawable.common_bg_button);
            dividerLine.setBackgroundColor(getResources().getColor(R.color.common_line_divider));
        }
    }
}
