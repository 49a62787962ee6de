/*
 * Builds a horizontal row of card_pic_item views inside a HorizontalScrollView and adds that as
 * the card body, so a wide card slides sideways instead of wrapping.
 */
package com.solrovia.cardsmodule.view;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.solrovia.cardsmodule.R;
import com.solrovia.cardsmodule.bean.CardsBean;
import com.solrovia.cardsmodule.bean.SoftBean;

import java.util.List;

/**
 * Picture card (showType 7): large app pictures side by side, slid sideways.
 */
public class AppCardPicView extends ACardView {

	public AppCardPicView(Context context, ICallBackViewListener listener, CardsBean cardBean) {
		super(context, listener, cardBean);
	}

	@Override
	protected void buildBody(LinearLayout body, List<SoftBean> softs) {
		HorizontalScrollView scroll = new HorizontalScrollView(mContext);
		// The bar is hidden, but the row still scrolls when swiped.
		scroll.setHorizontalScrollBarEnabled(false);
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (SoftBean soft : softs) {
			row.addView(createSoftView(R.layout.card_pic_item, soft));
		}
		// A HorizontalScrollView holds a single child, so the items go into the row first.
		scroll.addView(row);
		body.addView(scroll);
	}
}
