/*
 * Shows the account balance and a list of payment records, with a recharge button that opens
 * PayActivity. PersonPropertyAdapter receives the list view, the empty-record layout and the
 * balance text view, and it loads its data through request(). The adapter is created on the first
 * onResume and cleared and reloaded on every later resume, so returning from the recharge screen
 * refreshes the balance and the records.
 */
package com.solrovia.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.adapter.PersonPropertyAdapter;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.commonlib.ui.SystemBarTintManager;
import com.solrovia.commonlib.utils.TiniManagerUtils;

public class PersonPropertyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mBalance;
    private TextView mRecharge;
    private PullToRefreshListView mListView;
    private RelativeLayout payRec;
    private Context mContext;
    private PersonPropertyAdapter adapter;
    private RelativeLayout mLoadingLayout;
    private LinearLayout mContainer;
    private SystemBarTintManager tintManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_property);
        mContext = this;
        // Tints the status bar with the title-bar colour only on API 19 (KitKat) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.common_titlebar_bg);
        }
        // The views found here must exist before onResume builds the adapter from them.
        initView();

        TiniManagerUtils.setStatusBarbg(this, false);
    }

    private void initAdapter() {
        mListView.setDivider(null);
        // Pull-to-refresh is turned off because reloading is done in onResume instead.
        mListView.setPullEnable(false);
        adapter = new PersonPropertyAdapter(mContext, mListView, payRec,mBalance);
        adapter.setLoadingRecView(mLoadingLayout);
        adapter.setContainerView(mContainer);
        adapter.setLoadingView(mLoadingLayout, PersonPropertyAdapter.VIEW_LOADING);
        adapter.request();
        mListView.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreate builds the adapter; each later resume shows the loading
        // view, drops the old rows and requests the data again.
        if(adapter == null) {
            initAdapter();
        }else {
            adapter.setLoadingView(mLoadingLayout, PersonPropertyAdapter.VIEW_LOADING);
            adapter.clearAdapter();
            adapter.request();
            adapter.notifyDataSetChanged();
        }
    }



    private void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mBalance = (TextView) findViewById(R.id.balance_txt);
        mRecharge = (TextView) findViewById(R.id.person_recharge);
        mListView = (PullToRefreshListView) findViewById(R.id.read_listView);
        payRec = (RelativeLayout) findViewById(R.id.no_pay_record);
        mRecharge.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loadingview);
        mContainer = (LinearLayout) findViewById(R.id.container);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.person_recharge) {
            startActivity(new Intent(mContext, PayActivity.class));
        } else if (id == R.id.back) {
            finish();
        }
    }
}
