/*
 * Holds one reply's ids, counts, author and text as plain public fields; nothing in this class
 * fills them.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

/**
 * A reply quoted under a comment, with its floor number (1-based).
 */
public class ReplyBean implements Serializable {

	public int commentid;
	public int articleid;
	public int down;
	public int replycount;
	public int up;
	public int floorNum;
	public String time;
	public String nickname;
	public String comment;
	public String profile;
}
