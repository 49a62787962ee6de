/*
 * Shows a feedback chat built on the Umeng feedback library's default conversation. The user types
 * a message, it is added to the conversation, and the list re-renders from the conversation's
 * reply list. onCreate builds the screen, clears the "feed_back" preference, fires FEEDBACK_REPLY
 * and starts a sync; sending a message and pull-to-refresh also start one. Replies from the other
 * side arrive in the sync listener, which closes the refresh header and posts to mHandler to
 * refresh the adapter. ReplyAdapter reads the conversation directly, so mConversation must be set
 * before the adapter is attached.
 */
package com.solrovia.account.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.ui.SystemBarTintManager;
import com.solrovia.commonlib.ui.pulltorefresh.PtrClassicFrameLayout;
import com.solrovia.commonlib.ui.pulltorefresh.PtrDefaultHandler;
import com.solrovia.commonlib.ui.pulltorefresh.PtrFrameLayout;
import com.solrovia.commonlib.ui.pulltorefresh.PtrHandler;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

public class FeedBackActivity extends BaseActivity {
    private FeedbackAgent mAgent;
    private Conversation mConversation;
    private Context mContext;
    private ListView mListView;
	private PtrClassicFrameLayout ptrFrame;
    private Button sendBtn;
    private EditText inputEdit;
    private TextView tv_cover_screen;
	private NightModeBusiness nightModeBusiness;
    private ReplyAdapter adapter;
    /**
     * There are two row layouts, one for replies of type "dev_reply" and one for the user's own
     * replies. The type ids select those layouts for view recycling, so they must stay in the
     * range 0 to VIEW_TYPE_COUNT - 1.
     */
    private final int VIEW_TYPE_COUNT = 2;
    private final int VIEW_TYPE_USER = 0;
    private final int VIEW_TYPE_DEV = 1;
    private final String TAG = FeedBackActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

		// The translucent status flag and the tint manager are applied only on API 19 and above,
		// matching the @TargetApi on setTranslucentStatus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 显示状态栏颜色
			tintManager.setStatusBarTintEnabled(true);
			// 设置状态栏颜色
			tintManager.setStatusBarTintResource(R.color.common_titlebar_bg);
		}
		nightModeBusiness = new NightModeBusiness(this);
        TiniManagerUtils.myStatusBar(this, true);

        // The layout must be set before setTitle and initView, because both look up views in it.
        setContentView(R.layout.activity_custom);
		CommonTitleUtils.setTitle(this, getString(R.string.feedback_title));
        mContext = this;

        initView();
        mAgent = new FeedbackAgent(this);
        // The conversation has to exist before the adapter is attached, since the adapter's count
        // and row methods read mConversation.getReplyList().
        mConversation = new FeedbackAgent(this).getDefaultConversation();
        adapter = new ReplyAdapter();
        mListView.setAdapter(adapter);
        // Scrolls to the last reply already stored in the conversation at this point, before the
        // first sync has run.
        mListView.smoothScrollToPosition(mListView.getCount() -1);
       
        fireEvent();
        sync();
    }
    
	private void fireEvent() {
		// Resets the "feed_back" flag to false and announces FEEDBACK_REPLY, so screens listening
		// for that event can update once this screen opens.
		PreferenceUtil.putBoolean(mContext, "feed_back", false);
		SystemEvent.fireEvent(SystemEventConst.FEEDBACK_REPLY);
	}
    
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit, leaving the other window flags as they
		// were.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
    
    private void close() {
        // Hides the soft keyboard using the input field's window token, and is called after a
        // message is sent.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }
    
    public void open() {
        InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
    }
    
    private void initView() {
        mListView = (ListView) findViewById(R.id.fb_reply_list);
        sendBtn = (Button) findViewById(R.id.fb_send_btn);
        inputEdit = (EditText) findViewById(R.id.fb_send_content);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.fb_reply_refresh);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared. Empty or null text is dropped, so
                // tapping send on a blank field only clears it.
                String content = inputEdit.getText().toString();
                inputEdit.getEditableText().clear();
                if(!StringUtil.isNullOrEmpty(content)) {
                    mConversation.addUserReply(content);
                    // An empty message prompts mHandler to redraw the list, so the new user reply
                    // appears without waiting for the sync.
                    mHandler.sendMessage(new Message());
                    sync();
                    close();
                }    
            }
        });
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				sync();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Pulling down is allowed only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mListView, header);
			}
		});
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        ptrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 100);
		tv_cover_screen = (TextView)findViewById(R.id.tv_cover_screen);

    }
    
    /**
     * Created with the default constructor when the activity is constructed, so it handles
     * messages on that thread's looper. Every message, whatever its content, only refreshes the
     * list.
     */
    private Handler mHandler = new Handler (){
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Starts a sync of mConversation. The adapter is refreshed once right after the call, and
     * again through mHandler when replies arrive.
     */
    private void sync() {
        mConversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> list) {}
            
            @Override
            public void onReceiveDevReply(List<Reply> list) {
              
                if (ptrFrame != null) {
                    // Closes the pull-to-refresh header whether the sync was started by a pull, by
                    // sending or by onCreate.
                    ptrFrame.refreshComplete();
                }
                mHandler.sendMessage(new Message());
                if(list!=null&&list.size()<1){
                }

            }
        });
        adapter.notifyDataSetChanged();
    }
    
	public void back(View view) {
		finish();
	}
	
	@Override
	public void onResume() {
		// Shows the full-screen cover view while night mode is on and hides it otherwise, checking
		// again each time the screen resumes.
		if(NightModeBusiness.getNightMode()){
			if(tv_cover_screen != null){
				tv_cover_screen.setVisibility(View.VISIBLE);
			}
		}else{
			if(tv_cover_screen != null){
				tv_cover_screen.setVisibility(View.GONE);
			}
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
    
    /**
     * Rows come straight from the conversation's live reply list, so the count and contents
     * reflect its current state with no separate copy.
     */
    class ReplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mConversation.getReplyList().size();
        }

        @Override
        public Object getItem(int position) {
            return mConversation.getReplyList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }
        
        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }
        
        @Override
        public int getItemViewType(int position) {
            // Replies with type "dev_reply" map to VIEW_TYPE_DEV and all others to VIEW_TYPE_USER.
            // ListView relies on this to hand back a convertView inflated from the matching
            // layout.
            Reply reply = mConversation.getReplyList().get(position);
            return "dev_reply".equals(reply.type)?VIEW_TYPE_DEV:VIEW_TYPE_USER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder hold = null;
            Reply reply = mConversation.getReplyList().get(position);
            // A new row is inflated from the layout matching the reply's type, and its child views
            // are cached in a ViewHolder on the tag. A recycled row reuses that holder.
            if(convertView == null) {
                if("dev_reply".equals(reply.type)) {
                    view =LayoutInflater.from(mContext).inflate(R.layout.custom_fb_dev_reply, null);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.custom_fb_user_reply, null);
                }
                hold = new ViewHolder();
                hold.replyContent = (TextView) view.findViewById(R.id.fb_reply_content);
                hold.replyProgressBar = (ProgressBar) view.findViewById(R.id.fb_reply_progressBar);
                hold.replyStateFailed = (ImageView) view.findViewById(R.id.fb_reply_state_failed);
                hold.replyDate = (TextView) view.findViewById(R.id.fb_reply_date);
                view.setTag(hold);
            } else {
                view = convertView;
                hold = (ViewHolder) convertView.getTag();
            }
            hold.replyContent.setText(reply.content.trim());
            // Send-state markers apply to user replies only. Status "not_sent" shows the failed
            // icon, "sending" shows the progress bar, and any other status hides both.
            if(!"dev_reply".equals(reply.type)) {
                if("not_sent".equals(reply.status)) {
                    hold.replyStateFailed.setVisibility(View.VISIBLE);
                } else {
                    hold.replyStateFailed.setVisibility(View.GONE);
                }
                if("sending".equals(reply.status)) {
                    hold.replyProgressBar.setVisibility(View.VISIBLE);
                } else {
                    hold.replyProgressBar.setVisibility(View.GONE);
                }
            } 
            return view;
        }
        
        
        /**
         * Caches a row's child views so getView does not call findViewById again on a recycled
         * row.
         */
        class ViewHolder {
            TextView replyContent;
            ProgressBar replyProgressBar;
            ImageView replyStateFailed;
            TextView replyDate;
        }
    }

}
