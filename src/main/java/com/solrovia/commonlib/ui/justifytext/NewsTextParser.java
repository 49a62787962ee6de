/*
 * Turns an HTML string into text pieces and image entries: TagSoup with an HTML schema parses it,
 * HtmlToListConverter yields typed items, and each item goes to the text or the image list. Text
 * has trailing newlines cut and is split into pieces whose GBK byte size stays under BYTE_UNIT,
 * each piece appended to mTextItemList. Image contents go to mItemList, skipping empty and
 * repeated ones. The lists keep growing across calls to setHtmlText.
 */
package com.solrovia.commonlib.ui.justifytext;

import android.text.Spanned;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * 将HTML内容拆分为文字段落和图片地址。
 * 文字按句号分割，每段按GBK编码不超过BYTE_UNIT字节。
 */
public class NewsTextParser {

    // 每段文字的字节上限
    public static int BYTE_UNIT = 1024;
    public static int NORMAL_DETAIL = 0;
    public static int FORM_JOKE = 1;
    /**
     * Image item contents in the order first seen, no duplicates.
     */
    public ArrayList<String> mItemList = new ArrayList<String>();
    public ArrayList<String> mItemTypeList = new ArrayList<String>();
    /**
     * Text pieces from every text item, in document order.
     */
    public ArrayList<String> mTextItemList = new ArrayList<String>();

    /**
     * A ParserConfigurationException or SAXException from conversion is printed and adds nothing
     * for this call.
     */
    public void setHtmlText(String html, int mode) {
        try {
            Parser parser = new Parser();
            try {
                // An unknown or unsupported schema property is rethrown as a RuntimeException
                // rather than printed.
                parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema",
                        HtmlParser.schema);
            } catch (SAXNotRecognizedException e) {
                throw new RuntimeException(e);
            } catch (SAXNotSupportedException e) {
                throw new RuntimeException(e);
            }
            List<Item> items = new HtmlToListConverter(html,
                    parser).convert();
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                // Items of any other type are skipped.
                switch (item.type) {
                    case Item.TYPE_TEXT:
                        addText(item, mode);
                        break;
                    case Item.TYPE_IMAGE:
                        addImage(item);
                        break;
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    private void addText(Item item, int mode) {
        String s = item.content.toString();
        int i;
        // 去掉末尾的换行
        for (i = s.length() - 1; i >= 0 && s.charAt(i) == '\n'; i--) {
        }
        i++;
        // Trailing newlines are cut as in JustifyTextView.setSpanText; the text is then split as a
        // plain string, so its spans are dropped.
        Spanned spanText = (Spanned) item.content.subSequence(0, i);
        List<String> list = splitString(spanText.toString());
        addTextItem(list);
    }

    /**
     * Non-empty text under BYTE_UNIT GBK bytes stays one piece. Otherwise it is split on "。",
     * dropping the full stops and empty parts, and sentences are packed while 2 plus their byte
     * total stays under BYTE_UNIT. Sentences of 600, 500 and 300 bytes: 602 fits, 1102 does not,
     * so the first piece closes and the count restarts at 502, then 802 fits, giving {600} and
     * {500+300}. A single sentence over the limit still becomes its own piece, and empty text
     * gives no pieces.
     */
    public static List<String> splitString(String source) {

        List<String> results = new ArrayList<String>();
        try {
            if (source.getBytes("GBK").length < BYTE_UNIT && source.getBytes("GBK").length > 0) {
                results.add(source);
            } else {
                // 按句号分割
                int length = 2;
                StringBuffer piece = new StringBuffer();
                String[] data = source.split("。");
                for (int i = 0; i < data.length; i++) {
                    if (TextUtils.isEmpty(data[i])) {
                        continue;
                    }
                    int newSize = data[i].getBytes("GBK").length;
                    if (length + newSize < BYTE_UNIT) {
                        piece.append(data[i]);
                        length += newSize;
                    } else {
                        if (piece.length() > 0) {
                            results.add(piece.toString());
                        }
                        piece.setLength(0);
                        piece.append(data[i]);
                        length = 2 + newSize;
                    }
                }
                if (piece.length() > 0) {
                    results.add(piece.toString());
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return results;
    }

    private void addTextItem(List<String> list) {
        mTextItemList.addAll(list);
    }

    private void addImage(Item item) {
        addImageItem(item);
    }

    /**
     * Adds non-empty content only once, keeping first-seen order.
     */
    public void addImageItem(Item item) {
        if (!TextUtils.isEmpty(item.content.toString())
                && !mItemList.contains(item.content.toString())) {
            mItemList.add(item.content.toString());
        }
    }

    /**
     * Holds one HTMLSchema, built when the nested class is first used and shared by every parser.
     */
    private static class HtmlParser {
        private static final HTMLSchema schema = new HTMLSchema();
    }

}
