/*
 * Lets a list remove a given news row when the user marks it not interested.
 */
package com.solrovia.discover.business;

import com.solrovia.discover.bean.NewsPlusBean;

/**
 * A list that drops a row when the user marks it "not interested".
 */
public interface NoInterestInterface {

	void removeNew(NewsPlusBean bean);
}
