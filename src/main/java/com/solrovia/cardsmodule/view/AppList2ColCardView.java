/*
 * Pairs the apps into horizontal rows of two equal cells by stepping i by 2 through the list; an
 * odd count leaves an empty cell in the last row.
 */
package com.solrovia.cardsmodule.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.solrovia.cardsmodule.R;
import com.solrovia.cardsmodule.bean.CardsBean;
import com.solrovia.cardsmodule.bean.SoftBean;

import java.util.List;

/**
 * Two-column card (showType 4): apps in rows of two.
 */
public class AppList2ColCardView extends ACardView {

	public AppList2ColCardView(Context context, ICallBackViewListener listener, CardsBean cardBean) {
		super(context, listener, cardBean);
	}

	@Override
	protected void buildBody(LinearLayout body, List<SoftBean> softs) {
		// For 5 apps, i takes 0, 2 and 4, which gives the rows (0, 1), (2, 3) and (4, blank).
		for (int i = 0; i < softs.size(); i += 2) {
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.addView(createSoftView(R.layout.card_grid_item, softs.get(i)), cell());
			// An odd last app keeps the width of one column.
			row.addView(i + 1 < softs.size() ? createSoftView(R.layout.card_grid_item, softs.get(i + 1))
					: new View(mContext), cell());
			body.addView(row);
		}
	}

	private static LinearLayout.LayoutParams cell() {
		// A width of 0 with a weight of 1 splits each row's width evenly between its two cells,
		// whatever their content.
		return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	}
}
