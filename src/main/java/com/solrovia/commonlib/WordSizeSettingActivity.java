/*
 * Shows four rows, each with its own check mark, and marks the stored choice when the screen
 * opens. A tap on a row stores that row's index, fires the matching scale and closes the screen.
 * ROW_IDS, MARK_IDS and FONT_SCALES are matched by index, so a new size needs an entry in all
 * three arrays.
 */
package com.solrovia.commonlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.TiniManagerUtils;

/**
 * Font size: small, middle, large or super large. The choice is kept as WORD_SIZE_SELECT (0 to 3)
 * and fired as WORD_SIZE_CHANGE with the font scale ("fontScale") the lists apply; then the screen
 * closes.
 */
public class WordSizeSettingActivity extends BaseActivity implements View.OnClickListener {

    /** Font scale of each WORD_SIZE_SELECT value. */
    private static final float[] FONT_SCALES = {0.85f, 1.0f, 1.15f, 1.3f};
    /** Unset or unknown: middle. */
    private static final int DEFAULT_SELECT = 1;

    private static final int[] ROW_IDS = {R.id.word_size_small, R.id.word_size_middle,
            R.id.word_size_large, R.id.word_size_super_large};
    private static final int[] MARK_IDS = {R.id.word_size_small_img, R.id.word_size_middle_img,
            R.id.word_size_large_img, R.id.word_size_super_large_img};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_size_setting);
        CommonTitleUtils.setTitle(this, getString(R.string.word_size_select));
        TiniManagerUtils.myStatusBar(this, true);
        for (int id : ROW_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // -1 stands for no stored choice. It, and any index outside FONT_SCALES, falls back to
        // DEFAULT_SELECT; for example, a stored 7 marks the middle row.
        int select = PreferenceUtil.getInteger(this, "WORD_SIZE_SELECT", -1);
        showMark(select >= 0 && select < FONT_SCALES.length ? select : DEFAULT_SELECT);
    }

    @Override
    public void onClick(View v) {
        // The tapped row's index in ROW_IDS becomes the select value. A view that is not in
        // ROW_IDS matches nothing, and the tap does nothing.
        for (int select = 0; select < ROW_IDS.length; select++) {
            if (v.getId() == ROW_IDS[select]) {
                showMark(select);
                // The index is stored before the event fires, so a listener that reads
                // WORD_SIZE_SELECT already sees the new value.
                PreferenceUtil.putInteger(this, "WORD_SIZE_SELECT", select);
                Intent intent = new Intent();
                // Listeners receive the scale, not the index: tapping the large row (select 2)
                // sends 1.15f.
                intent.putExtra("fontScale", FONT_SCALES[select]);
                SystemEvent.fireEvent(SystemEventConst.WORD_SIZE_CHANGE, intent);
                finish();
                return;
            }
        }
    }

    private void showMark(int select) {
        for (int i = 0; i < MARK_IDS.length; i++) {
            // Exactly one mark is visible; the others are GONE, so they take no space in their
            // rows.
            findViewById(MARK_IDS[i]).setVisibility(i == select ? View.VISIBLE : View.GONE);
        }
    }
}
