/*
 * Shows a list of suggested subscriptions, taken from the "subscriptionList" intent extra, for the
 * user to pick from. Tapping a row toggles its checkbox and records the position in the adapter's
 * selection map. The button reads "subscribe" while the map has entries and "cancel" when it is
 * empty. Pressing subscribe joins the selected ids with commas, fires FINISH_SELECT_SUBSCRIPTION
 * with the "wechatIds" extra and closes the page. The ignore image and the cancel label just close
 * it.
 */
package com.solrovia.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.SubscriptionAdapter;
import com.solrovia.discover.bean.SubscriptionBean;

import java.util.List;

public class SubscriptionWindowActivity extends BaseActivity implements View.OnClickListener{
    private ListView mListView;
    //订阅号列表
    private List<SubscriptionBean> mSubscriptionList;
    private Context mContext;
    private SubscriptionAdapter mAdapter;
    private Button mSubscribeBtn;
    private ImageView ignoreImg;
    private LinearLayout mContentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.subscription_window_layout);
        mContentView = (LinearLayout) findViewById(R.id.content_layout);
        mSubscriptionList= (List<SubscriptionBean>) getIntent().getSerializableExtra("subscriptionList");
        mSubscribeBtn = (Button) findViewById(R.id.subscribe_btn);
        ignoreImg = (ImageView) findViewById(R.id.ignore_img);
        mSubscribeBtn.setOnClickListener(this);
        ignoreImg.setOnClickListener(this);
        mContentView.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.subcribe_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //点击事件

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Turns the list position into a data index by subtracting the header count.
                if (mListView.getHeaderViewsCount() > 0 || mListView.getFooterViewsCount() > 0) {
                    position = position - mListView.getHeaderViewsCount();
                }
                // Keeps the index inside the list, so taps on header or footer rows are ignored.
                if (position >= 0 && position < mSubscriptionList.size()) {
                    onDataItemClick(view, position);
                }
            }
        });
        mAdapter = new SubscriptionAdapter(mContext,mSubscriptionList);
        mListView.setAdapter(mAdapter);
    }


    /**
     * The map keeps only checked positions and removes unchecked ones, so its size equals the
     * number of checked rows.
     */
    private void onDataItemClick(View view, final int position) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.subscription_cb);
        checkBox.toggle();
        if (checkBox.isChecked()){
            mAdapter.getIsSelectedMap().put(position, true);
        }else {
            mAdapter.getIsSelectedMap().remove(Integer.valueOf(position));
        }
        // The label switches to cancel when nothing is checked, and to subscribe when at least one
        // row is checked.
        if (mAdapter.getIsSelectedMap().size()==0){
            mSubscribeBtn.setText(R.string.common_cancel);
        }else {
            mSubscribeBtn.setText(R.string.subscribe_text);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.subscribe_btn) {
            String btn_str=mSubscribeBtn.getText().toString();
            // The button's current label decides what a press does.
            if (getString(R.string.subscribe_text).equals(btn_str)){
                // Checking for at least one true entry ensures that the builder is not empty when
                // deleteCharAt runs below.
                if (mAdapter.getIsSelectedMap().containsValue(true)){ //订阅
                    StringBuilder subscriptionIdString = new StringBuilder();
                    // Selected ids are joined in list order, each followed by a comma. For
                    // example, positions 0 and 2 with ids 5 and 9 give "5,9,", and the following
                    // deleteCharAt trims the result to "5,9".
                    for (int i = 0; i <=mSubscriptionList.size(); i++) {
                        if (mAdapter.getIsSelectedMap().containsKey(i)&&mAdapter.getIsSelectedMap().get(i)){
                            subscriptionIdString.append(mSubscriptionList.get(i).id).append(",");
                        }
                    }
                    subscriptionIdString.deleteCharAt(subscriptionIdString.length() - 1);
                    String wechatIds=subscriptionIdString.toString();
                    Intent intent=new Intent();
                    intent.putExtra("wechatIds",wechatIds);
                    SystemEvent.fireEvent(SystemEventConst.FINISH_SELECT_SUBSCRIPTION,intent);
                    finish();
                }
            }else { //关闭
                finish();
            }
        } else if (id == R.id.ignore_img) {
            finish();
        } else if (id == R.id.content_layout) {
        }
    }
}
