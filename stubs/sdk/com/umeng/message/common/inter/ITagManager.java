// Stand-in for Umeng Push's tag manager interface (com.umeng.message.common.inter.ITagManager): only
// the result a tag call reports.
package com.umeng.message.common.inter;

public interface ITagManager {

	/** The outcome of a tag call: status "ok". */
	class Result {
		public String status;
	}
}
