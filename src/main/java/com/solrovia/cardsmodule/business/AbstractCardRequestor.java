/*
 * A common base type for the card-module requestors; it only passes the context and URL on to
 * AbstractRequestor.
 */
package com.solrovia.cardsmodule.business;

import android.content.Context;

import com.solrovia.commonlib.requestor.AbstractRequestor;

/**
 * A requestor of the cards module.
 */
public abstract class AbstractCardRequestor extends AbstractRequestor {

    public AbstractCardRequestor(Context context, String url) {
        super(context, url);
    }
}
