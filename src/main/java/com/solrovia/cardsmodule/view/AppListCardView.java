/*
 * Stacks one card_list_item per app, in list order, into the card's vertical body. An empty list
 * never reaches here, because ACardView skips buildBody then.
 */
package com.solrovia.cardsmodule.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.solrovia.cardsmodule.R;
import com.solrovia.cardsmodule.bean.CardsBean;
import com.solrovia.cardsmodule.bean.SoftBean;

import java.util.List;

/**
 * List card (showType 3): one app per row.
 */
public class AppListCardView extends ACardView {

	public AppListCardView(Context context, ICallBackViewListener listener, CardsBean cardBean) {
		super(context, listener, cardBean);
	}

	@Override
	protected void buildBody(LinearLayout body, List<SoftBean> softs) {
		for (SoftBean soft : softs) {
			// Each row gets its own download listener through createSoftView.
			body.addView(createSoftView(R.layout.card_list_item, soft));
		}
	}
}
