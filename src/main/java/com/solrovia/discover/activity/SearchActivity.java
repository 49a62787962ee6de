/*
 * Search screen with one input box and two lists that take turns on screen. The history list is
 * loaded from "searchHistory.txt" through FileService. The result list is driven by a single
 * SearchAdapter. A search can start from the KEYWORD extra, the keyboard's search action, a tap on
 * a history entry or the search button. Each of these saves the word plus a comma to the history
 * file, then creates the adapter on the first search or clears and reuses it afterwards. Emptying
 * the box reloads the history and shows it again. Night-mode events are subscribed in initView and
 * removed in onDestroy, and they restyle the header.
 */
package com.solrovia.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.solrovia.discover.adapter.SearchAdapter;
import com.solrovia.discover.adapter.SearchHistoryAdapter;
import com.solrovia.mobo.sdk.util.StringUtil;

import java.io.IOException;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements SearchHistoryAdapter.OnClickHistoryInterface,
		View.OnClickListener,SystemEventListener{

	private SearchHistoryAdapter searchHistoryAdapter;
	private EditText search_input;
	private Button search_button;
	private ListView history_search_list;

    private LinearLayout editview_layout;
	private PullToRefreshListView search_result_list;
	private SearchAdapter searchAdapter;
	/**
	 * With CANCLE_SEARCH the button closes the screen; with START_SEARCH it runs a search on the
	 * typed text.
	 */
	private int search_button_state = CANCLE_SEARCH;// 默认为取消
	private InputMethodManager inputMethodManager;
	private FileService fileService;
	private boolean isKeyboastShowing = true;
	private Context mContext;
	private String mWord;
	private RelativeLayout search_layout;
	private ImageView clean_keyword;
	private TextView line;
	/**
	 * Comes from the "type" extra. It picks the input hint and is passed to SearchAdapter.
	 */
	private int mType = 1;

	public static final String KEYWORD = "KEYWORD";
	public static final int START_SEARCH = 1;
	public static final int CANCLE_SEARCH = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity_main_layout);
		TiniManagerUtils.myStatusBar(this, true);
		// Read before initView, because initView picks the hint from it.
		mType = getIntent().getIntExtra("type", 1);
		mContext = this;
		initView();
		mWord = getIntent().getStringExtra(KEYWORD);
		// With a keyword supplied, the search runs at once. Otherwise the keyboard is shown on
		// entry.
		if(!StringUtil.isNullOrEmpty(mWord)){
			startSearch(mWord);
		}else{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		
	}

	@Override
	protected void onDestroy() {
		// Matches the addListener call in initView, so the event registry stops holding this
		// activity.
		SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
		search_layout = (RelativeLayout)findViewById(R.id.search_layout);
        editview_layout = (LinearLayout)findViewById(R.id.editview_layout);
        clean_keyword = (ImageView)findViewById(R.id.clean_word);
        clean_keyword.setOnClickListener(this);
		line = (TextView)findViewById(R.id.line);
		inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		fileService = new FileService(mContext);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setOnClickListener(this);
		search_input = (EditText) findViewById(R.id.search_input);
		// 类型 2 为房间搜索
		if(mType==2){
			search_input.setHint(R.string.search_room_hint);
		}else {
			search_input.setHint(R.string.search_in_discover_hint);
		}
		search_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming makes input of only spaces count as empty.
				if (s.toString().trim().length() > 0) {
                    clean_keyword.setVisibility(View.VISIBLE);
				} else {
					search_button.setText(R.string.common_cancel);
					search_button_state = CANCLE_SEARCH;

					//当编辑框为空时，不显示清除搜索关键词按钮
                    clean_keyword.setVisibility(View.GONE);
					// 输入框中内容为空
					if (fileService
							.isExistSearchHistory("searchHistory.txt")) {
						try {
							searchHistoryAdapter = new SearchHistoryAdapter(
									mContext,
									history_search_list,
									FileService
											.loadSearchHistory(
													mContext,
													"searchHistory.txt"),search_input);
							searchHistoryAdapter
									.setListener(new SearchHistoryAdapter.OnClickHistoryInterface() {
										@Override
										public void onClickToSearch(String word) {
											inputMethodManager
													.hideSoftInputFromWindow(search_input
															.getWindowToken(), 0);
											startSearch(word);

										}
									});
							history_search_list.setAdapter(searchHistoryAdapter);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// These views are looked up only after this watcher is attached, so they may
					// still be null here.
					if (history_search_list != null
							&& search_result_list != null) {
						search_result_list.setVisibility(View.GONE);
						history_search_list.setVisibility(View.VISIBLE);
						// Turned back on here after startSearch and the button path set it false.
						if (searchHistoryAdapter != null)
							searchHistoryAdapter.setIsOnclick(true);
						if (null != searchAdapter)
							searchAdapter.clearLoading();
					}
				}
			}
		});
		

		history_search_list = (ListView) findViewById(R.id.history_search_list);
		search_result_list = (PullToRefreshListView) findViewById(R.id.search_result_list);
		search_result_list.setDivider(null);
		search_result_list.setPullEnable(false);
		// Initial history load. Taps on entries go to this activity's onClickToSearch.
		if (fileService
				.isExistSearchHistory("searchHistory.txt")) {
			try {
				searchHistoryAdapter = new SearchHistoryAdapter(mContext,
						history_search_list, FileService.loadSearchHistory(
								mContext,
								"searchHistory.txt"),search_input);
				searchHistoryAdapter.setListener(this);
				history_search_list.setAdapter(searchHistoryAdapter);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The cursor is visible only while the soft keyboard is open.
		Utility.observeSoftKeyboard(this, new Utility.OnSoftKeyboardChangeListener() {

			@Override
			public void onSoftKeyBoardChange(int softKeybardHeight,
					boolean visible) {
				isKeyboastShowing = visible;

				if (isKeyboastShowing) {
					search_input.setCursorVisible(true);
				} else {
					search_input.setCursorVisible(false);
				}
			}
		});

		search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				boolean flag = false;
				// Only the search action is consumed. Other actions return false and keep their
				// default handling. An empty box hides the keyboard but starts no search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					inputMethodManager.hideSoftInputFromWindow(search_input.getWindowToken(), 0);
					if (!StringUtil.isNullOrEmpty(search_input.getText().toString())) {
						startSearch(search_input.getText().toString());
					}
					flag = true;
				}
				return flag;
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_button) {
			if (search_button_state == CANCLE_SEARCH) {
				finish();
			} else if (search_button_state == START_SEARCH) {
				inputMethodManager.hideSoftInputFromWindow(
						search_input.getWindowToken(), 0);
				String word = search_input.getText().toString();
				search_input.setCursorVisible(false);

				search_result_list.setVisibility(View.VISIBLE);
				history_search_list.setVisibility(View.GONE);
				searchHistoryAdapter.setIsOnclick(false);
				if (word != null) {
					try {
						// Entries are stored comma-terminated, so searching "rain" appends
						// "rain,".
						fileService.saveSearchHistory(
								"searchHistory.txt", word
										+ ",");
						// The first search creates and attaches the adapter. Later searches clear
						// the old results and swap in the word, so the list keeps one adapter.
						if (searchAdapter == null) {
							searchAdapter = new SearchAdapter(mContext,
									search_result_list, history_search_list,
									word,mType);
							search_result_list.setAdapter(searchAdapter);
							searchAdapter.request();
						} else {
							searchAdapter.clearData();
							searchAdapter.setWord(word);
							searchAdapter.request();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}else if(v.getId() == R.id.clean_word){
			// Emptying the box runs the watcher's empty branch: the clear icon is hidden, the
			// button goes back to cancel and the history is shown.
			search_input.setText("");
		}

	}

	/**
	 * 判断是否存在搜索历史
	 */
	private boolean isExistHistory(String word) {
		// Looks for an exact equals match against the adapter's stored words. Returns false when
		// the adapter is null or holds no entries. The scan continues past the first match.
		boolean flag = false;
		if (null != searchHistoryAdapter && null != searchHistoryAdapter.getHistories() && searchHistoryAdapter.getHistories().length > 0) {
			String[] words = searchHistoryAdapter.getHistories();
			for (int i = 0; i < words.length; i++) {
				if (words[i].equals(word)) {
					flag = true;
				}
			}
		}
		return flag;
	}
	
	@Override
	public void onEvent(SystemEventConst eventId, Intent intent) {
		// Only night-mode events are handled. The current flag picks one of two colour sets for
		// the header, button, input background, text and divider.
		if(eventId == SystemEventConst.NIGHT_MODE){
			if(NightModeBusiness.getNightMode()){
				search_layout.setBackgroundColor(getResources().getColor(R.color.search_head_bg_night));
				search_button.setTextColor(getResources().getColor(R.color.common_edit_cursor));
                editview_layout.setBackgroundResource(R.drawable.search_new_shape_night);
                search_input.setTextColor(getResources().getColor(R.color.new_common_text_night));
                line.setBackgroundColor(getResources().getColor(R.color.night_center_dialog_divider_line));
			}else {
				search_layout.setBackgroundColor(getResources().getColor(R.color.new_common_search_head_bg));
				search_button.setTextColor(getResources().getColor(R.color.sub_news_detail_subribe_color));
                editview_layout.setBackgroundResource(R.drawable.search_new_shape);
                search_input.setTextColor(getResources().getColor(R.color.common_text_color));
				line.setBackgroundColor(getResources().getColor(R.color.common_line_divider));
			}
		}
	}

	/**
	 * 开始搜索
	 */
	public void startSearch(String word){
		try {
			fileService.saveSearchHistory(
					"searchHistory.txt", word + ",");
			// Putting the word into the box fires the text watcher. For a non-empty word this
			// shows the clear icon.
			search_input.setText(word);
			if (searchAdapter == null) {
				searchAdapter = new SearchAdapter(mContext,
						search_result_list, history_search_list, word,mType);
				search_result_list.setAdapter(searchAdapter);
				searchAdapter.request();
			} else {
				searchAdapter.clearData();
				searchAdapter.setWord(word);
				searchAdapter.request();
			}
			// Set false after every search and set back to true when the box is emptied.
			searchHistoryAdapter.setIsOnclick(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClickToSearch(String word) {
		// The keyboard is hidden first so it does not cover the results.
		inputMethodManager.hideSoftInputFromWindow(
				search_input.getWindowToken(), 0);
		startSearch(word);
	}

}
