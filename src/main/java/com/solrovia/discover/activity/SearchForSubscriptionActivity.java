/*
 * Runs a keyword search for subscriptions and shows the results in a list. The intent supplies the
 * starting keyword, an initial list of SubscriptionBean objects and a type, and the adapter
 * receives all of them when it is created. A text watcher switches the single button between
 * cancel and search. Either the keyboard's search action or a button press calls startSearch. That
 * method saves the word to a history file and makes the adapter clear its data and request results
 * for the new word. The activity registers for night-mode events in initView and removes itself in
 * onDestroy, and recolours its header on each such event.
 */
package com.solrovia.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.FileService;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.SearchForSubcriptionAdapter;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.mobo.sdk.util.StringUtil;

import java.util.List;

public class SearchForSubscriptionActivity extends BaseActivity implements View.OnClickListener, SystemEventListener{

    private FileService fileService;
    private String mWord;//要传递给搜索结果的关键字
    private Button search_button;
    private EditText search_input;
    private Context mContext;
    private boolean isKeyboastShowing = false;//软件盘弹出隐藏标志
    /**
     * Starts in the cancel state, so pressing the button before any text is typed closes the page.
     */
    private int search_button_state = SearchActivity.CANCLE_SEARCH;//确定按钮状态    2取消  1 搜索
    private SearchForSubcriptionAdapter searchForSubcriptionAdapter;
    private PullToRefreshListView search_result_list;
    private InputMethodManager inputMethodManager;
    private RelativeLayout search_layout;//顶部布局
    private TextView line;
    private LinearLayout editview_layout;
    private ImageView clean_keyword;//清楚关键字
    private List<SubscriptionBean> subscriptionBeanList;
    /**
     * Extra key for a serializable List<SubscriptionBean>, which onCreate passes unchanged to the
     * adapter.
     */
    public static final String SUBSCRIPTIONlIST = "SUBSCRIPTIONlIST";
    public static final String WORD = "WORD";
    public static final String CALLBACK = "CALLBACK";
    private String mCallback = null;
    private int mType=1; //1代表新闻 2代表直播间


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_for_subscription_main_layout);
        TiniManagerUtils.myStatusBar(this,true);
        mContext = this;
        mCallback = getIntent().getStringExtra(CALLBACK);
        mWord = getIntent().getStringExtra(WORD);
        // This extra uses the literal key "type", not one of the constants above, and falls back
        // to 1 (news) when it is absent.
        mType = getIntent().getIntExtra("type",1);
        // Unchecked cast; the value is null if the extra is missing, and it goes to the adapter as
        // is.
        subscriptionBeanList = (List<SubscriptionBean>) getIntent().getSerializableExtra(SUBSCRIPTIONlIST);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener that initView added, so later night-mode events no longer touch
        // this activity's views.
        SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
        super.onDestroy();
    }


    private void initView() {
        fileService = new FileService(mContext);
        SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);
        editview_layout = (LinearLayout) findViewById(R.id.editview_layout);//编辑框布局
        clean_keyword = (ImageView) findViewById(R.id.clean_word);//清除关键字
        clean_keyword.setOnClickListener(this);
        line = (TextView) findViewById(R.id.line);
        inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);//软键盘管理类
        search_button = (Button) findViewById(R.id.search_button);
        search_button.setOnClickListener(this);
        search_input = (EditText) findViewById(R.id.search_input);
        // Only type 2 gets the room hint; every other value, including the default 1, gets the
        // discover hint.
        if (mType==2){
            search_input.setHint(R.string.search_room_hint);
        }else {
            search_input.setHint(R.string.search_in_discover_hint);
        }

        search_result_list = (PullToRefreshListView) findViewById(R.id.search_result_list);
        search_result_list.setDivider(null);
        search_result_list.setPullEnable(false);
        // The cursor follows the keyboard: it shows while the keyboard is visible and hides when
        // the keyboard closes.
        Utility.observeSoftKeyboard(this, new Utility.OnSoftKeyboardChangeListener() {

            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                isKeyboastShowing = visible;
                if (isKeyboastShowing) {//当键盘显示时显示光标
                    search_input.setCursorVisible(true);
                } else {//当键盘隐藏的时候，设置光标不可现实
                    search_input.setCursorVisible(false);
                }
            }
        });

        search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty. Text turns the button into search (state
                // 1); with none the clear icon is hidden and the button goes back to cancel (state
                // 2), so a press then closes the page.
                if (s.toString().trim().length() > 0) {
                    search_button.setText(R.string.subscription_search);
                    search_button_state = SearchActivity.START_SEARCH;
                    clean_keyword.setVisibility(View.VISIBLE);
                } else {
                    search_button.setText(R.string.common_cancel);
                    search_button_state = SearchActivity.CANCLE_SEARCH;
                    clean_keyword.setVisibility(View.GONE);
                }
            }
        });

        // The adapter gets the incoming word and list when it is built; startSearch later changes
        // the word through setmWord.
        searchForSubcriptionAdapter = new SearchForSubcriptionAdapter(mContext,search_result_list,mWord,subscriptionBeanList,mType);
        search_result_list.setAdapter(searchForSubcriptionAdapter);

        // setText fires the watcher above. A non-blank word shows the clear icon and turns the
        // button into search.
        if (!StringUtil.isNullOrEmpty(mWord)) {
            search_input.setText(mWord);
        }


        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the search action is handled. Any other action returns false, so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    inputMethodManager.hideSoftInputFromWindow(search_input.getWindowToken(), 0);//隐藏键盘
                    // The text is not trimmed here, so whitespace-only input still reaches
                    // startSearch.
                    if (!StringUtil.isNullOrEmpty(search_input.getText().toString())) {
                        startSearch(search_input.getText().toString());
                    }
                    // The action is consumed even when the text is empty, so the keyboard hides
                    // but no search starts.
                    flag = true;
                }
                return flag;
            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_button) {//点击确定，搜索
            if (search_button_state == SearchActivity.CANCLE_SEARCH) { //离开该页面
                finish();
            } else if (search_button_state == SearchActivity.START_SEARCH) {
                inputMethodManager.hideSoftInputFromWindow(search_input.getWindowToken(), 0);//隐藏键盘
                // No blank check is needed here, because the watcher sets the search state only
                // for non-blank text.
                startSearch(search_input.getText().toString());
                search_input.setCursorVisible(false);
            }
        } else if (v.getId() == R.id.clean_word) {
            // Clearing the text fires the watcher, which hides this icon and turns the button back
            // into cancel.
            search_input.setText("");
        }
    }


    @Override
    public void onEvent(final SystemEventConst event, final Intent intent) {
        if (event == SystemEventConst.NIGHT_MODE) {
            // The colour set is chosen from NightModeBusiness.getNightMode(); the intent passed
            // with the event is not read.
            TiniManagerUtils.myStatusBar(this,true);
            if (NightModeBusiness.getNightMode()) {
                search_layout.setBackgroundColor(getResources().getColor(R.color.search_head_bg_night));
                search_button.setTextColor(getResources().getColor(R.color.common_edit_cursor));
                editview_layout.setBackgroundResource(R.drawable.search_new_shape_night);
                search_input.setTextColor(getResources().getColor(R.color.new_common_text_night));
                line.setBackgroundColor(getResources().getColor(R.color.night_center_dialog_divider_line));
            } else {
                search_layout.setBackgroundColor(getResources().getColor(R.color.new_common_search_head_bg));
                search_button.setTextColor(getResources().getColor(R.color.sub_news_detail_subribe_color));
                editview_layout.setBackgroundResource(R.drawable.search_new_shape);
                search_input.setTextColor(getResources().getColor(R.color.common_text_color));
                line.setBackgroundColor(getResources().getColor(R.color.common_line_divider));
            }
        }
    }

    /**
     * The order is: save the word to history, clear the old results, set the new word, then
     * request. A word such as "news" is appended to "searchHistory.txt" as "news,". Any exception
     * in these steps is printed and swallowed, so a failed history write also skips the request.
     * Null or empty input does nothing.
     */
    private void startSearch(String names) {
        if (!StringUtil.isNullOrEmpty(names)) {//判断搜索的词语是否为空
            try {
                fileService.saveSearchHistory("searchHistory.txt", names + ",");
                searchForSubcriptionAdapter.clearData();
                searchForSubcriptionAdapter.setmWord(names);
                searchForSubcriptionAdapter.request();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
