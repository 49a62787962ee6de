package com.solrovia.mobonews.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solrovia.toutiaonews.R;

/**
 * The launcher: a bottom bar of four tabs, News, Subscribe, Reader and Me.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private static final int[] TAB_IDS = {R.id.tab_news, R.id.tab_subscribe, R.id.tab_reader, R.id.tab_me};

	private int mCurrentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				selectTab(i);
			}
		}
	}

	public void selectTab(int index) {
		if (index == mCurrentTab) {
			return;
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		mCurrentTab = index;
	}

	public int getCurrentTab() {
		return mCurrentTab;
	}
}
