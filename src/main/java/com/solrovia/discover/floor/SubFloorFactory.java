/*
 * Builds a floor view without holding any state, so one instance serves every floor. The author
 * line shows the nickname, and the number line formats floorNum through the comment_floor_num
 * string. The text line passes the comment through EmojiParser first.
 */
package com.solrovia.discover.floor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.commonlib.utils.emoji.EmojiParser;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.ReplyBean;

/**
 * Builds the view of one floor: the quoted reply's author, its floor number and its text.
 */
public class SubFloorFactory {

	public SubFloorFactory() {
	}

	public View buildSubFloor(ReplyBean reply, ViewGroup parent) {
		// Passing attachToRoot false lets the parent's layout params apply while FloorView adds
		// the view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_floor_item, parent, false);
		((TextView) view.findViewById(R.id.tv_floor_user)).setText(reply.nickname);
		((TextView) view.findViewById(R.id.tv_floor_num)).setText(
				parent.getContext().getString(R.string.comment_floor_num, reply.floorNum));
		((TextView) view.findViewById(R.id.tv_floor_content)).setText(EmojiParser.demojizedText(reply.comment));
		return view;
	}
}
