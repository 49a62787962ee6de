package com.solrovia.commonlib.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments (tab pages and pager pages).
 */
public abstract class BaseFragment extends Fragment {
}
