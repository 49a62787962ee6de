/*
 * Signs a user in with an account name and password. initView wires the views, pre-fills the
 * account from the current session when one exists, and gives focus to the field still to be
 * filled. Focus listeners swap the icons so that the focused field's icon is highlighted, and the
 * keyboard's Next action on the account field moves to the password. A tap on the login button
 * runs login, which rejects empty fields locally and then calls AccountBusiness.login while a
 * waiting view is shown. Success broadcasts ACCOUNT_LOGIN_SUCCESS through SystemEvent, shows any
 * server message and closes the screen. Failure shows the message and keeps the screen open for
 * another try.
 */
package com.solrovia.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.bean.UserSessionInfo;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.account.userinfo.UserData;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.WaitingView;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

/**
 * 用户登录activity
 *
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 登录
     */
    private  Button user_login;
    /**用户名*/
    private EditText input_user;
    /**用户密码*/
    private EditText input_pwd;
    /**找回密码*/
    private TextView reset_passward;
    /**等待进度条*/
    private  WaitingView mWaitingView;
    public static final int REQUEST_CODE_LOGIN=1000;
    
    private ImageView input_pwd_img;
    private ImageView input_user_img;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.session_user_login);
        initView();
        TiniManagerUtils.myStatusBar(this,true);
        mWaitingView=new WaitingView(this);
    }

    private void initView() {
    	TextView nameLabel=(TextView)findViewById(R.id.name_label);
    	nameLabel.setText(R.string.user_login);
    	ImageView commonBack=(ImageView)findViewById(R.id.common_back);
    	commonBack.setOnClickListener(this);
    	TextView register = (TextView) findViewById(R.id.register);
    	// The register entry on the right of the shared title bar is hidden on this screen.
    	register.setVisibility(View.GONE);
        input_user = (EditText) findViewById(R.id.input_user);
        // The listener is a field initialized when the activity object is constructed, so it is
        // already set here even though it is declared further down.
        input_user.setOnEditorActionListener(inputUserOnEditorActionListener);
        input_pwd = (EditText) findViewById(R.id.input_pwd);
        
        input_pwd_img = (ImageView) findViewById(R.id.input_pwd_img);
        input_user_img = (ImageView) findViewById(R.id.input_user_img);
        
        reset_passward=(TextView)findViewById(R.id.forget_password);
        reset_passward.setOnClickListener(this);
        user_login=(Button)findViewById(R.id.user_login);
        user_login.setOnClickListener(this);
        
        // Each focus listener reacts only to gaining focus and sets both icons, so the pair
        // follows whichever of the two fields gained focus last.
        input_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					input_user_img.setImageResource(R.drawable.account_sel);
					input_pwd_img.setImageResource(R.drawable.password_sel_unfocus);
				}
				
			}
		});
        input_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					input_user_img.setImageResource(R.drawable.account_sel_unfocus);
					input_pwd_img.setImageResource(R.drawable.password_sel);
				}
				
			}
		});
        
        // With a cached session user, the account is pre-filled and focus goes to the password
        // field; otherwise the account field is cleared and focused.
        UserSessionInfo user = SessionManage.getSessionUserInfo();
		if (user != null) {
			input_user.setText(user.account);
			input_pwd.requestFocus();
		} else {
			input_user.setText("");
			input_user.requestFocus();
		}
    }

    @Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    public void onDestroy() {
        if (mWaitingView != null) {
            mWaitingView.cancleWaiting();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Hides the waiting view before the default back handling finishes the activity.
        if(mWaitingView!=null){
            mWaitingView.cancleWaiting();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_back) {
            finish();
        } else if (id == R.id.forget_password) {//找回密码
            UserData.showEmailPassword(this);
        } else if (id == R.id.user_login) {//登录
            login();
        }
    }

    public void login() {
        if ((input_user != null) && input_pwd != null) {
            String user = input_user.getText().toString();
            String pwd = input_pwd.getText().toString();
            // TextUtils.isEmpty rejects only null or zero-length text, so an account made of a
            // single space passes this check and is sent to the server.
            if (TextUtils.isEmpty(user)) {
                ToastUtil.showToast(this, R.string.user_name_is_null);
                input_user.requestFocus();
            } else if (TextUtils.isEmpty(pwd)) {
                ToastUtil.showToast(this, R.string.user_password_is_null);
                input_pwd.requestFocus();
            } else {
                // Shown before the request; each callback hides it.
                mWaitingView.showWaiting();
                AccountBusiness.getInstance().login(this, user, pwd, new AbstractRequestor.OnRequestListener() {

                            @Override
                            public void onSuccess(AbstractRequestor requestor,
                                                  String msg) {
                                Intent intent =new Intent();
                                intent.putExtra("login", true);
                                // The event is fired before the toast and finish, so subscribers
                                // are notified first.
                                SystemEvent.fireEvent(SystemEventConst.ACCOUNT_LOGIN_SUCCESS,intent);
                                if (!StringUtil.isNullOrEmpty(msg)) {
                                    ToastUtil.showToast(UserLoginActivity.this, msg);
                                }
                                mWaitingView.cancleWaiting();
                                finish();
                            }

                            @Override
                            public void onFailed(AbstractRequestor requestor, int errorCode,
                                                 String msg) {
                                // Error code -3 and every other code are handled the same way:
                                // show the server message if there is one and hide the waiting
                                // view. The screen stays open for a retry.
                                if (errorCode == -3) {
                                    if (!StringUtil.isNullOrEmpty(msg)) {
                                        ToastUtil.showToast(UserLoginActivity.this, msg);
                                    }
                                    mWaitingView.cancleWaiting();
                                } else {
                                    if (!StringUtil.isNullOrEmpty(msg)) {
                                        ToastUtil.showToast(UserLoginActivity.this, msg);
                                    }
                                    mWaitingView.cancleWaiting();
                                }
                            }

                        }
                );
            }
        }
    }
    
    /**
     * Moves focus from the account field to the password field when the keyboard's Next action is
     * pressed.
     */
    private TextView.OnEditorActionListener inputUserOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				if(input_pwd!=null){
					input_pwd.requestFocus();
				}
				// Reports Next as handled even when input_pwd is null; any other action returns
				// false, so the default editor handling applies.
				handled = true;
			}
			return handled;
		}
	};
}
