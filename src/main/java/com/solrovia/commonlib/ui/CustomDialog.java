package com.solrovia.commonlib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrovia.commonlib.R;

/**
 * The app's dialog: a frame layout (custom_center_dialog or its night variant) with a title, a
 * content container for the caller's view, and positive/negative buttons shown once set.
 */
public class CustomDialog extends Dialog {

    private TextView mTitleView;
    private FrameLayout mContentLayout;
    private Button mPositiveButton;
    private Button mNegativeButton;

    public CustomDialog(Context context, int layoutRes) {
        super(context, R.style.CustomDialogTheme);
        setContentView(layoutRes);
        mTitleView = (TextView) findViewById(R.id.custom_dialog_title);
        mContentLayout = (FrameLayout) findViewById(R.id.custom_dialog_content);
        mPositiveButton = (Button) findViewById(R.id.custom_dialog_positive);
        mNegativeButton = (Button) findViewById(R.id.custom_dialog_negative);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleView.setText(titleId);
    }

    public void setView(View view) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(mPositiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(mNegativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    private void setButton(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CustomDialog.this, which);
            }
        });
    }

    /**
     * Collects title, content view and buttons, then builds a day-style CustomDialog.
     */
    public static class Builder {
        private Context mContext;
        private int mTitleId;
        private View mView;
        private int mPositiveTextId;
        private DialogInterface.OnClickListener mPositiveListener;
        private int mNegativeTextId;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            mTitleId = titleId;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveTextId = textId;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeTextId = textId;
            mNegativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(mContext, R.layout.custom_center_dialog);
            if (mTitleId != 0) {
                dialog.setTitle(mTitleId);
            }
            if (mView != null) {
                dialog.setView(mView);
            }
            if (mPositiveListener != null) {
                dialog.setPositiveButton(mContext.getString(mPositiveTextId), mPositiveListener);
            }
            if (mNegativeListener != null) {
                dialog.setNegativeButton(mContext.getString(mNegativeTextId), mNegativeListener);
            }
            return dialog;
        }
    }
}
