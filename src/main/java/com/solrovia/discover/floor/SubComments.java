/*
 * Read-only wrapper that holds a comment's replies list by reference; a null list counts as size
 * 0.
 */
package com.solrovia.discover.floor;

import com.solrovia.discover.bean.CommentBean;
import com.solrovia.discover.bean.ReplyBean;

import java.util.List;

/**
 * The quoted replies ("floors") of one comment, oldest first, as FloorView draws them.
 */
public class SubComments {

	private List<ReplyBean> mReplies;

	public SubComments(CommentBean bean) {
		mReplies = bean.replies;
	}

	public int size() {
		return mReplies == null ? 0 : mReplies.size();
	}

	public ReplyBean get(int index) {
		// The index must lie below size().
		return mReplies.get(index);
	}
}
