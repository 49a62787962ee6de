/*
 * Draws the view's text itself, spreading each wrapped line's characters across the full view
 * width so both edges line up, and styles characters one by one from bold, size, color, underline
 * and link spans. setSpanText trims trailing newlines, sorts the styling spans and groups
 * overlapping ones into batches, and keeps clickable spans apart. onDraw walks the layout's lines,
 * moves a shared baseline down and switches the shared TextPaint as each batch starts and ends.
 * onTouchEvent maps a short tap to a line through the recorded line tops and calls the clickable
 * spans under it; other touch-ups post the scroll offset as a system event.
 */
package com.solrovia.commonlib.ui.justifytext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 以两端对齐方式绘制新闻、评论等文本。
 * 1.支持粗体、字号、颜色、下划线、链接样式
 * 2.点击事件
 */
public class JustifyTextView extends TextView {

    /**
     * Key of the intent extra that carries computeVerticalScrollOffset() in the event fired on
     * touch up.
     */
    public final static String INTEGER_OFFSET = "INTEGER_OFFSET";
    /**
     * Position of the latest ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag; -1 is
     * stored after a drag.
     */
    float downX;
    float downY;

    private Intent intent;
    /**
     * Baseline y of the line being drawn, shared by onDraw and drawScaledText.
     */
    private int mLineY;
    /**
     * Measured width that every justified line is stretched to.
     */
    private int mViewWidth;
    /**
     * The view's own TextPaint; span styles change it in place while drawing, so each one has to
     * be reverted afterwards.
     */
    TextPaint mPaint;

    /**
     * Batches sorted by start offset, each a run of overlapping or touching styling spans, rebuilt
     * by setSpanText.
     */
    List<List<SpanItem>> mSpanBatchList = new ArrayList<List<SpanItem>>();
    /**
     * Batch being applied during onDraw, or null once no batch is left; spanBatchIndex is its
     * position in mSpanBatchList.
     */
    List<SpanItem> mSpanBatch;
    int spanBatchIndex = -1;
    /**
     * Clickable spans with their offsets, searched on each tap.
     */
    List<SpanItem> clickableItemList = new ArrayList<SpanItem>();
    /**
     * Top y (baseline plus font top) of each line drawn through drawScaledText, in drawing order,
     * searched by getLineForVertical.
     */
    private List<Float> mLineTops = new ArrayList<Float>();

    /**
     * Text color that color and link spans fall back to when they end.
     */
    int defaultPaintColor;

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public JustifyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Removes trailing newlines so no blank line is drawn at the end, e.g. "ab\n\n" becomes "ab".
     * Text made only of newlines becomes empty. Styling spans are then grouped into batches for
     * onDraw, and clickable spans are kept for touch handling, in place of those of earlier text.
     */
    public void setSpanText(Spanned spanText) {
        mSpanBatchList.clear();
        clickableItemList.clear();
        String s = spanText.toString();
        int i;
        // 去掉末尾的换行
        for (i = s.length() - 1; i >= 0 && s.charAt(i) == '\n'; i--) {
        }
        // The loop stops on the last character that is not a newline, so i becomes the trimmed
        // length; for "ab\n\n" it stops at 1 and i becomes 2.
        i++;
        spanText = (Spanned) spanText.subSequence(0, i);
        List<SpanItem> spanList = new ArrayList<SpanItem>();
        // Asking for Object.class returns every span, whatever its type.
        Object[] item = spanText.getSpans(0, spanText.length(), Object.class);
        for (int j = 0; j < item.length; j++) {
            if (item[j] instanceof StyleSpan || item[j] instanceof RelativeSizeSpan || item[j] instanceof ForegroundColorSpan || item[j] instanceof UnderlineSpan || item[j] instanceof URLSpan) {
                SpanItem tempItem = new SpanItem();
                tempItem.obj = item[j];
                tempItem.spanStart = spanText.getSpanStart(item[j]);
                tempItem.spanEnd = spanText.getSpanEnd(item[j]);
                spanList.add(tempItem);
            }
            // A URLSpan is also a ClickableSpan, so a link is both styled and clickable.
            if (item[j] instanceof ClickableSpan) {
                SpanItem tempClickableItem = new SpanItem();
                tempClickableItem.obj = item[j];
                tempClickableItem.spanStart = spanText.getSpanStart(item[j]);
                tempClickableItem.spanEnd = spanText.getSpanEnd(item[j]);
                clickableItemList.add(tempClickableItem);
            }
        }
        // batchSpans needs the spans sorted by start; a single span becomes its own batch, and
        // with no spans the batch list stays empty and onDraw draws with the plain paint.
        if (spanList.size() >= 2) {
            Collections.sort(spanList, new Comparator<SpanItem>() {
                @Override
                public int compare(SpanItem l, SpanItem r) {
                    return l.spanStart > r.spanStart ? 1 : (l.spanStart < r.spanStart ? -1 : 0);
                }
            });
            batchSpans(spanList);
        } else if (spanList.size() == 1) {
            List<SpanItem> batch = new ArrayList<SpanItem>();
            batch.add(spanList.get(0));
            mSpanBatchList.add(batch);
        }
        setText(spanText);
    }

    /**
     * The base measure gives every line a full line height, but onDraw moves down only half a line
     * for a line holding just "\n", so half a line is taken off for each of them; with line height
     * 40 and two such lines the height drops by 40.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        String text = getText().toString();
        int lineCount = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = text.substring(lineStart, lineEnd);
            if(line.equals("\n")){
                lineCount++;
            }

        }
        // 空行只占半行高度
       int h= getMeasuredHeight() - lineCount*getLineHeight()/2;
        setMeasuredDimension(getMeasuredWidth(),h);
    }

    /**
     * Expects a non-empty list sorted by spanStart. A span joins the current batch when it starts
     * at or before the widest end in that batch, so touching counts. For example,
     * [0,5], [5,8], [10,12] gives {[0,5],[5,8]} and {[10,12]}, and [0,10], [2,4], [6,8] gives one
     * batch.
     */
    private void batchSpans(List<SpanItem> spanList) {
        List<SpanItem> firstBatch = new ArrayList<SpanItem>();
        firstBatch.add(spanList.get(0));
        mSpanBatchList.add(firstBatch);
        // Widest end seen in the current batch, so a short span nested in a long one does not
        // close the batch early.
        int batchEnd = spanList.get(0).spanEnd;
        for (int i = 1; i < spanList.size(); i++) {
            SpanItem curItem = spanList.get(i);
            List<SpanItem> lastBatch = mSpanBatchList.get(mSpanBatchList.size() - 1);
            if (batchEnd >= curItem.spanStart) {
                lastBatch.add(curItem);
                batchEnd = Math.max(batchEnd, curItem.spanEnd);
            } else {
                List<SpanItem> newBatch = new ArrayList<SpanItem>();
                newBatch.add(curItem);
                mSpanBatchList.add(newBatch);
                batchEnd = curItem.spanEnd;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Resetting the index makes getNextSpanBatch start again from the first batch on every
        // draw.
        spanBatchIndex = -1;
        mPaint = getPaint();
        defaultPaintColor = getCurrentTextColor();
        mPaint.setColor(defaultPaintColor);
        mPaint.drawableState = getDrawableState();
        mViewWidth = getMeasuredWidth();

        CharSequence text = getText();

        mLineTops = new ArrayList<Float>();
        if (text instanceof Spanned) {
            String displayedText = text.toString();
            mLineY = 0;
            // The first baseline sits one text size below the top; with text size 30 and line
            // height 40 the baselines run 30, 70, then 90 after a newline-only line.
            mLineY += getTextSize();

            Layout layout = getLayout();
            mSpanBatch = getNextSpanBatch();
            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                String line = displayedText.substring(lineStart, lineEnd);
                if (i != 0) {
                    if (line.equals("\n")) {
                        mLineY += getLineHeight() / 2;
                    } else {
                        mLineY += getLineHeight();
                    }
                }
                float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, mPaint);
                // Every line is justified except one that ends in a newline, an empty one and the
                // very last; those are drawn with natural character widths.
                if (needScale(line) && i < layout.getLineCount() - 1) {
                    drawScaledText(canvas, lineStart, line, width, false);
                } else {
                    drawScaledText(canvas, lineStart, line, width, true);
                }
            }
            // Spans still active after the last line are reverted so the next draw starts from the
            // plain paint.
            clearLastSpanBatch(mSpanBatch);
        } else {
            // Plain text has no spans; lines that are not justified are drawn in one drawText
            // call.
            String displayedText = getText().toString();
            mLineY = 0;
            mLineY += getTextSize();

            Layout layout = getLayout();
            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                String line = displayedText.substring(lineStart, lineEnd);
                if (i != 0) {
                    if (line.equals("\n")) {
                        mLineY += getLineHeight() / 2;
                    } else {
                        mLineY += getLineHeight();
                    }
                }
                float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, mPaint);
                if (needScale(line) && i < layout.getLineCount() - 1) {
                    drawScaledText(canvas, lineStart, line, width, false);
                } else {
                    canvas.drawText(line, 0, mLineY, mPaint);
                }
            }
        }
    }

    /**
     * Draws one line character by character on baseline mLineY from x = 0. When justifying, each
     * character advance gets spaceRate extra, the free width divided by the gaps: a 300 px view
     * and 5 characters totalling 260 px give 40 / 4 = 10 px, so the last character ends at 300.
     * Spans of the current batch switch the paint as the absolute offset lineStart + i crosses
     * their bounds.
     */
    private void drawScaledText(Canvas canvas, int lineStart, String line, float lineWidth, boolean lastLine) {
        float x = 0;
        // A line starting with two spaces gets a drawn two-space indent; the rest of the line
        // follows it, its span offsets counted from past the spaces.
        if (isFirstLineOfParagraph(lineStart, line)) {
            String blanks = "  ";
            canvas.drawText(blanks, x, mLineY, mPaint);
            x += StaticLayout.getDesiredWidth(blanks, mPaint);
            line = line.substring(2);
            lineStart += 2;
        }

        // Gaps sit between characters only, so n characters have n - 1 gaps.
        int gapCount = line.length() - 1;
        int i = 0;

        float textWidth = StaticLayout.getDesiredWidth(line, 0, line.length(), mPaint);
        float spaceRate = (mViewWidth - textWidth) / gapCount;

        Paint.FontMetrics fm = mPaint.getFontMetrics();

        // Recorded before any span changes the paint, so the top uses the font size the line
        // begins with.
        mLineTops.add(mLineY + fm.top);

        for (i = 0; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));

            // A null batch means every span has already been handled, so the rest is drawn with
            // the paint as it stands.
            if (null != mSpanBatch) {
                for (int index = 0; index < mSpanBatch.size(); index++) {
                    SpanItem spanItem = mSpanBatch.get(index);
                    // A span is applied once the character offset reaches spanStart and removed
                    // once it reaches spanEnd (exclusive), so only the span's own characters are
                    // styled.
                    // styleEnable makes sure each change happens only once.
                    if (!spanItem.styleEnable) {
                        if (lineStart + i >= spanItem.spanStart && lineStart + i < spanItem.spanEnd) {
                            setPaintBySpan(mPaint, spanItem, true);
                            spanItem.styleEnable = true;
                            // A size span changes glyph widths, so the gap is measured again over
                            // the whole line at the new size.
                            if (spanItem.obj instanceof RelativeSizeSpan) {
                                float sizedWidth = StaticLayout.getDesiredWidth(line, 0, line.length(), mPaint);
                                spaceRate = (mViewWidth - sizedWidth) / gapCount;
                            }
                        }
                    } else if (lineStart + i >= spanItem.spanEnd) {
                        setPaintBySpan(mPaint, spanItem, false);
                        spanItem.styleEnable = false;
                        if (spanItem.obj instanceof RelativeSizeSpan) {
                            float sizedWidth = StaticLayout.getDesiredWidth(line, 0, line.length(), mPaint);
                            spaceRate = (mViewWidth - sizedWidth) / gapCount;
                        }
                        // When every span of the batch has ended, drawing moves on to the next
                        // batch. It stops checking spans only when no batches remain.
                        boolean batchEnded = true;
                        for (SpanItem other : mSpanBatch) {
                            batchEnded &= !other.styleEnable && lineStart + i >= other.spanEnd;
                        }
                        if (batchEnded) {
                            getNextSpanBatch();
                            if (null == mSpanBatch) {
                                break;
                            }
                        }
                    }
                }
            }

            // Measured with the current paint, so a styled character advances by its styled width.
            float cw = StaticLayout.getDesiredWidth(c, mPaint);
            canvas.drawText(c, x, mLineY, mPaint);

            if (lastLine) {
                x += cw;
            } else {
                x += cw + spaceRate;
            }
        }
    }

    /**
     * Moves to the next batch and stores it in mSpanBatch as well as returning it; past the end
     * both become null.
     */
    private List<SpanItem> getNextSpanBatch() {
        spanBatchIndex++;
        if (spanBatchIndex >= mSpanBatchList.size()) {
            mSpanBatch = null;
        } else {
            mSpanBatch = mSpanBatchList.get(spanBatchIndex);
        }
        return mSpanBatch;
    }

    /**
     * Undoes the spans of the batch still current after the last line (a span reaching the end of
     * the text) on the paint and clears their flags, so the next draw starts from the view's own
     * size and style.
     */
    private void clearLastSpanBatch(List<SpanItem> lastBatch) {
        if (null != lastBatch) {
            for (int index = 0; index < lastBatch.size(); index++) {
                SpanItem spanItem = lastBatch.get(index);
                if (spanItem.styleEnable) {
                    setPaintBySpan(mPaint, spanItem, false);
                }
                spanItem.styleEnable = false;
            }
        }
    }

    /**
     * Only the length and the first two characters are checked; a line of three characters or
     * fewer is never indented.
     */
    private boolean isFirstLineOfParagraph(int lineStart, String line) {
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    /**
     * False for an empty line or one ending in a newline, the final line of a paragraph, which is
     * drawn unstretched.
     */
    private boolean needScale(String line) {
        if (0 == line.length() || line.charAt(line.length() - 1) == '\n') {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A span and its offsets in the trimmed text, spanEnd exclusive; styleEnable says whether its
     * style is on the paint right now.
     */
    private class SpanItem {
        public Object obj;
        public int spanEnd;
        public int spanStart;
        public boolean styleEnable = false;
    }

    /**
     * Applies or reverts one span's style on the paint. Reverting sets fixed values, not the ones
     * that were there before: sans-serif normal, defaultPaintColor, no underline. Size is divided
     * by the same factor, so 30 px with a 1.5 span goes to 45 and back to 30.
     */
    private void setPaintBySpan(TextPaint paint, SpanItem spanItem, boolean styleEnable) {
        if (spanItem.obj instanceof StyleSpan) {
            if (styleEnable) {
                paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, ((StyleSpan) spanItem.obj).getStyle()));
            } else {
                paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
            }
        } else if (spanItem.obj instanceof RelativeSizeSpan) {
            if (styleEnable) {
                paint.setTextSize(paint.getTextSize() * (((RelativeSizeSpan) spanItem.obj).getSizeChange()));
            } else {
                paint.setTextSize(paint.getTextSize() / (((RelativeSizeSpan) spanItem.obj).getSizeChange()));
            }
        } else if (spanItem.obj instanceof ForegroundColorSpan) {
            if (styleEnable) {
                paint.setColor(((ForegroundColorSpan) spanItem.obj).getForegroundColor());
            } else {
                paint.setColor(defaultPaintColor);
            }
        } else if (spanItem.obj instanceof UnderlineSpan) {
            if (styleEnable) {
                paint.setUnderlineText(true);
            } else {
                paint.setUnderlineText(false);
            }
        } else if (spanItem.obj instanceof URLSpan) {
            if (styleEnable) {
                // The link color comes from the library resources through CommonLib.mCtx.
                paint.setColor(CommonLib.mCtx.getResources().getColor(R.color.link_color));
                paint.setUnderlineText(true);
            } else {
                paint.setColor(defaultPaintColor);
                paint.setUnderlineText(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base TextView handling runs first, and its result is returned unless a clickable
        // span was hit.
        boolean result = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (downX == -1 || downY == -1) {
                return result;
            }
            float upX = event.getX();
            float upY = event.getY();
            // A tap means moving less than 5 px between down and up; from (10,10) to (13,14) is
            // exactly 5, so it counts as a drag.
            if (Math.sqrt((upX - downX) * (upX - downX) + (upY - downY) * (upY - downY)) < 5) {
                Layout layout = getLayout();
                // The line is found from the scrolled y against the tops recorded while drawing.
                int line = getLineForVertical(getScrollY() + (int) event.getY());
                int off = layout.getOffsetForHorizontal(line, (int) event.getX());
                boolean hitAction = false;

                // Every clickable span covering the offset fires, so overlapping spans each get
                // onClick.
                for (int i = 0; i < clickableItemList.size(); i++) {
                    SpanItem item = clickableItemList.get(i);
                    if (off >= item.spanStart && off < item.spanEnd) {
                        ((ClickableSpan) item.obj).onClick(this);
                        hitAction = true;
                    }
                }
                if (hitAction) {
                    return true;
                }
            } else {
                downX = -1;
                downY = -1;
            }

            // Drags and taps that hit no span post the current vertical scroll offset.
            intent = new Intent();
            intent.putExtra(INTEGER_OFFSET, computeVerticalScrollOffset());
            SystemEvent.fireEvent(SystemEventConst.TEXT_VERTICAL_OFFSET,intent);
        }
        return result;
    }

    public int getLineForVertical(int y) {
        int hi = mLineTops.size(), lo = -1;
        while (hi - lo > 1) {
            int mid = (hi + lo) / 2;
            if (mLineTops.get(mid) > y) {
                hi = mid;
            } else {
                lo = mid;
            }
        }
        if (lo < 0) {
            return 0;
        }
        return lo;
    }

}
