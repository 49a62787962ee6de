/*
 * Turns an HTML string into a list of Items in document order, with text runs split at each image.
 * The parser drives the SAX callbacks. characters appends whitespace-collapsed text to the last
 * text item. Start tags place zero-length mark spans at an element's start, and end tags swap them
 * for real styling spans over the text written since. Paragraph-like tags add blank lines, and img
 * adds an image item. Every handler works only on the last element of the one mItemList, which is
 * never cleared, so a second convert call appends to the first call's items.
 */
package com.solrovia.commonlib.ui.justifytext;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HtmlToListConverter implements ContentHandler {

    /**
     * The output list. Every handler reads or extends only its last element.
     */
    private List<Item> mItemList = new ArrayList<Item>();
    private String mSource;
    private XMLReader mReader;

    /**
     * The parser is stored as the SAX reader; this class is attached to it as handler only when
     * convert runs.
     */
    public HtmlToListConverter(String source, Parser parser)
            throws ParserConfigurationException, SAXException {
        mSource = source;
        mReader = parser;
    }

    /**
     * Parses the whole source synchronously, with each callback filling mItemList, then returns
     * that same list. Any SAX error surfaces as an unchecked RuntimeException.
     */
    public List<Item> convert() {
        mReader.setContentHandler(this);
        try {
            mReader.parse(new InputSource(new StringReader(mSource)));

        } catch (IOException e) {
            // We are reading from a string. There should not be IO problems.
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
        return mItemList;
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        handleStartTag(localName, attributes);
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        handleEndTag(localName);
    }

    /**
     * Only spaces and newlines are collapsed; tabs and carriage returns are kept as they are. The
     * character before the first one of a chunk is taken from the last text item, so runs collapse
     * across chunks and tags. Example: with the last item ending in 'a', the chunk '  b\n' yields
     * ' b '.
     */
    public void characters(char ch[], int start, int length)
            throws SAXException {
        StringBuilder sb = new StringBuilder();

        /*
         * Ignore whitespace that immediately follows other whitespace;
         * newlines count as spaces.
         */

        for (int i = 0; i < length; i++) {
            char c = ch[i + start];

            if (c == ' ' || c == '\n') {
                char pred;
                int len = sb.length();

                if (len == 0) {
                    len = mItemList.size();

                    // An empty list counts as ending in a newline, so whitespace at the very start
                    // of the document is dropped.
                    if (len == 0) {
                        pred = '\n';
                    } else {
                        pred = HtmlToListConverter.getLastChar(mItemList);
                    }
                } else {
                    pred = sb.charAt(len - 1);
                }

                if (pred != ' ' && pred != '\n') {
                    sb.append(' ');
                }
            } else {
                sb.append(c);
            }
        }

        addTextAtLast(mItemList, sb.toString());
    }

    public void ignorableWhitespace(char ch[], int start, int length)
            throws SAXException {
    }

    public void processingInstruction(String target, String data)
            throws SAXException {
    }

    public void skippedEntity(String name) throws SAXException {
    }

    /**
     * Maps an opening tag, matched case-insensitively, to its action. Tags not listed are ignored,
     * but their text still arrives through characters.
     */
    private void handleStartTag(String tag, Attributes attributes) {
        if (tag.equalsIgnoreCase("br")) {
            // Line breaks are emitted when the end tag is seen.
        } else if (tag.equalsIgnoreCase("p")) {
            handleP(mItemList);
        } else if (tag.equalsIgnoreCase("div")) {
            handleP(mItemList);
        } else if (tag.equalsIgnoreCase("strong")) {
            start(mItemList, new Bold());
        } else if (tag.equalsIgnoreCase("b")) {
            start(mItemList, new Bold());
        } else if (tag.equalsIgnoreCase("em")) {
            start(mItemList, new Italic());
        } else if (tag.equalsIgnoreCase("cite")) {
            start(mItemList, new Italic());
        } else if (tag.equalsIgnoreCase("dfn")) {
            start(mItemList, new Italic());
        } else if (tag.equalsIgnoreCase("i")) {
            start(mItemList, new Italic());
        } else if (tag.equalsIgnoreCase("big")) {
            start(mItemList, new Big());
        } else if (tag.equalsIgnoreCase("small")) {
            start(mItemList, new Small());
        } else if (tag.equalsIgnoreCase("font")) {
            startFont(mItemList, attributes);
        } else if (tag.equalsIgnoreCase("tt")) {
            start(mItemList, new Monospace());
        } else if (tag.equalsIgnoreCase("a")) {
            startA(mItemList, attributes);
        } else if (tag.equalsIgnoreCase("u")) {
            start(mItemList, new Underline());
        } else if (tag.equalsIgnoreCase("sup")) {
            start(mItemList, new Super());
        } else if (tag.equalsIgnoreCase("sub")) {
            start(mItemList, new Sub());
        } else if (tag.length() == 2 && Character.toLowerCase(tag.charAt(0)) == 'h'
                && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
            // h1 to h6 start a new paragraph and mark a level from 0 to 5 that indexes
            // HEADER_SIZES; h2 gives level 1.
            handleP(mItemList);
            start(mItemList, new Header(tag.charAt(1) - '1'));
        } else if (tag.equalsIgnoreCase("img")) {
            startImg(mItemList, attributes);
        }
    }

    /**
     * Each closing tag closes the latest mark of the class its opening tag placed. So strong and b
     * both close the latest Bold mark, whichever of the two names opened it.
     */
    private void handleEndTag(String tag) {
        if (tag.equalsIgnoreCase("br")) {
            // SAX reports an end for every element, so each br adds exactly one newline.
            handleBr(mItemList);
        } else if (tag.equalsIgnoreCase("p")) {
            handleP(mItemList);
        } else if (tag.equalsIgnoreCase("div")) {
            handleP(mItemList);
        } else if (tag.equalsIgnoreCase("strong")) {
            end(mItemList, Bold.class, new StyleSpan(Typeface.BOLD));
        } else if (tag.equalsIgnoreCase("b")) {
            end(mItemList, Bold.class, new StyleSpan(Typeface.BOLD));
        } else if (tag.equalsIgnoreCase("em")) {
            end(mItemList, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else if (tag.equalsIgnoreCase("cite")) {
            end(mItemList, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else if (tag.equalsIgnoreCase("dfn")) {
            end(mItemList, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else if (tag.equalsIgnoreCase("i")) {
            end(mItemList, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else if (tag.equalsIgnoreCase("big")) {
            end(mItemList, Big.class, new RelativeSizeSpan(1.25f));
        } else if (tag.equalsIgnoreCase("small")) {
            end(mItemList, Small.class, new RelativeSizeSpan(0.8f));
        } else if (tag.equalsIgnoreCase("font")) {
            endFont(mItemList);
        } else if (tag.equalsIgnoreCase("tt")) {
            end(mItemList, Monospace.class, new TypefaceSpan("monospace"));
        } else if (tag.equalsIgnoreCase("a")) {
            endA(mItemList);
        } else if (tag.equalsIgnoreCase("u")) {
            end(mItemList, Underline.class, new UnderlineSpan());
        } else if (tag.equalsIgnoreCase("sup")) {
            end(mItemList, Super.class, new SuperscriptSpan());
        } else if (tag.equalsIgnoreCase("sub")) {
            end(mItemList, Sub.class, new SubscriptSpan());
        } else if (tag.length() == 2 && Character.toLowerCase(tag.charAt(0)) == 'h'
                && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
            // handleP runs before endHeader, and endHeader backs off over the newlines it added,
            // so the heading spans cover only the heading text.
            handleP(mItemList);
            endHeader(mItemList);
        }
    }

    /**
     * Makes the last text item end in one blank line. It adds nothing if the item already ends in
     * two newlines, one newline if it ends in one, and two otherwise. Example: 'Intro' and
     * 'Intro\n' both become 'Intro\n\n'. An empty list, an image as last item or empty text adds
     * nothing, so no blank lines open the document or follow an image.
     */
    private static void handleP(List<Item> mItemList) {
        if (mItemList.size() == 0) {
            return;
        }

        Item item = mItemList.get(mItemList.size() - 1);

        if (item.type != Item.TYPE_TEXT || item.content == null) {
            return;
        }

        int len = item.content.length();

        if (len >= 1 && item.content.charAt(len - 1) == '\n') {
            if (len >= 2 && item.content.charAt(len - 2) == '\n') {
                return;
            }

            item.content.append("\n");
            return;
        }

        if (len != 0) {
            item.content.append("\n\n");
        }
    }

    /**
     * Appends a newline to the last text item, or starts a new text item when the last item is an
     * image.
     */
    private static void handleBr(List<Item> mItemList) {
        addTextAtLast(mItemList, "\n");
    }

    /**
     * Places a zero-length SPAN_MARK_MARK mark at the end of the last text item, adding a new
     * empty text item first if the last item is an image. Such a mark stays at its offset while
     * text is appended after it, so at the end tag its start is where the element's text began.
     */
    private static void start(List<Item> mItemList, Object mark) {
        Item item = getLastTextItem(mItemList);

        int len = item.content.length();
        item.content.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }

    /**
     * The font's color and face attributes are kept in the mark so endFont can apply them; either
     * may be null.
     */
    private static void startFont(List<Item> mItemList, Attributes attributes) {
        String color = attributes.getValue("", "color");
        String face = attributes.getValue("", "face");

        Item item = getLastTextItem(mItemList);

        int len = item.content.length();
        item.content.setSpan(new Font(color, face), len, len,
                Spannable.SPAN_MARK_MARK);
    }

    /**
     * Replaces the latest Font mark with styling over the text written since it; an element with
     * no text gets none. A color starting with '@' is looked up by name among Android's own color
     * resources and applied as a TextAppearanceSpan. Other colors go through HtmlColor, where -1
     * adds no span.
     */
    private static void endFont(List<Item> mItemList) {
        Item item = HtmlToListConverter.getLastTextItem(mItemList);

        int len = item.content.length();
        Object mark = HtmlToListConverter.getLast(item.content, Font.class);
        int i = item.content.getSpanStart(mark);

        item.content.removeSpan(mark);

        if (i != len) {
            Font font = (Font) mark;

            if (font != null) {
                if (!TextUtils.isEmpty(font.mColor)) {
                    if (font.mColor.startsWith("@")) {
                        Resources res = Resources.getSystem();
                        String name = font.mColor.substring(1);
                        int colorRes = res.getIdentifier(name, "color",
                                "android");
                        if (colorRes != 0) {
                            ColorStateList colors = res
                                    .getColorStateList(colorRes);
                            item.content.setSpan(new TextAppearanceSpan(null,
                                            Typeface.NORMAL, 0, colors, null), i, len,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        int c = HtmlColor.getHtmlColor(font.mColor);

                        if (c != -1) {
                            // ORing with 0xFF000000 sets full alpha: 0x336699 becomes 0xFF336699.
                            item.content
                                    .setSpan(new ForegroundColorSpan(c | 0xFF000000), i, len,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                if (font.mFace != null) {
                    item.content.setSpan(new TypefaceSpan(font.mFace), i, len,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Empty marker types. Only their class matters, as end finds the latest mark of that class.
     */
    private static class Bold {
    }

    private static class Italic {
    }

    private static class Underline {
    }

    private static class Big {
    }

    private static class Small {
    }

    private static class Monospace {
    }

    private static class Font {
        public String mColor;
        public String mFace;

        public Font(String color, String face) {
            mColor = color;
            mFace = face;
        }
    }

    /**
     * The level is the header digit minus one and is used as an index into HEADER_SIZES.
     */
    private static class Header {
        private int mLevel;

        public Header(int level) {
            mLevel = level;
        }
    }

    private static class Sub {
    }

    private static class Super {
    }

    /**
     * Stores the href, which may be null, in a mark at the current end of the text.
     */
    private static void startA(List<Item> mItemList, Attributes attributes) {
        String href = attributes.getValue("", "href");

        Item item = getLastTextItem(mItemList);

        int len = item.content.length();
        item.content.setSpan(new Href(href), len, len, Spannable.SPAN_MARK_MARK);
    }

    /**
     * A link over some text becomes a plain URLSpan when its href contains mobonewsopenurltype=0,
     * and a MoboURLSpan otherwise. A null href or empty link text adds no span.
     */
    private static void endA(List<Item> mItemList) {
        Item item = HtmlToListConverter.getLastTextItem(mItemList);

        int len = item.content.length();
        Object mark = getLast(item.content, Href.class);
        int where = item.content.getSpanStart(mark);

        item.content.removeSpan(mark);

        if (where != len) {
            Href href = (Href) mark;

            if (href != null && href.mHref != null) {
                if (href.mHref.contains("mobonewsopenurltype=0")) {
                    item.content.setSpan(new URLSpan(href.mHref), where, len,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    item.content
                            .setSpan(new MoboURLSpan(href.mHref), where, len,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Returns null when the text holds no span of that kind.
     */
    private static Object getLast(Spanned text, Class kind) {
        /*
         * This knows that the last returned object from getSpans() will be the
         * most recently added.
         */
        Object[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0) {
            return null;
        } else {
            return objs[objs.length - 1];
        }
    }

    /**
     * Swaps the latest mark of kind for repl over the text written since the mark. A mark with
     * nothing after it is just removed. Each call consumes one mark, so nested tags of the same
     * kind close innermost first.
     */
    private static void end(List<Item> mItemList, Class kind, Object repl) {
        Item item = getLastTextItem(mItemList);

        int len = item.content.length();
        Object obj = getLast(item.content, kind);
        int where = item.content.getSpanStart(obj);

        // No such mark in the current text item, as when an image came after the opening tag,
        // leaves the text unstyled.
        if (where < 0) {
            return;
        }

        item.content.removeSpan(obj);

        if (where != len) {
            item.content.setSpan(repl, where, len,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Relative sizes for h1 to h6 in order, indexed by Header.mLevel: h1 is 1.5 times the normal
     * size, and h6 stays unchanged.
     */
    private static final float[] HEADER_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f,
            1f,};

    private static void endHeader(List<Item> mItemList) {
        Item item = getLastTextItem(mItemList);

        // Back off not to change only the text constituting the header.
        int where = item.content.length();

        if (where <= 0) {
            return;
        }

        Object obj = getLast(item.content, Header.class);
        int start = item.content.getSpanStart(obj);
        // Text after an image inside the header is a new item with no mark: as in end(), no style.
        if (start < 0) {
            return;
        }
        item.content.removeSpan(obj);

        // Example: a heading 'Title' marked at 0 reads 'Title\n\n' after handleP, so where backs
        // off from 7 to 5, and the size and bold spans cover 0 to 5.
        while (where > start && item.content.charAt(where - 1) == '\n') {
            where--;
        }

        if (where != start) {
            Header h = (Header) obj;
            item.content.setSpan(new RelativeSizeSpan(HEADER_SIZES[h.mLevel]),
                    start, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            item.content.setSpan(new StyleSpan(Typeface.BOLD), start, where,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static class Href {
        public String mHref;

        public Href(String href) {
            mHref = href;
        }
    }

    /**
     * Text after an image opens a new text item, so text and images keep their document order. A
     * text item with null content gets a fresh builder.
     */
    private static void addTextAtLast(List<Item> mItemList, String text) {
        if (!(mItemList.size() == 0)) {
            Item item = mItemList.get(mItemList.size() - 1);
            if (item.type == Item.TYPE_TEXT) {
                if (item.content != null) {
                    item.content.append(text);
                } else {
                    item.content = new SpannableStringBuilder(text);
                }
            } else {
                mItemList.add(new Item(text));
            }
        } else {
            mItemList.add(new Item(text));
        }
    }

    /**
     * Returns the last item if it is text; otherwise it appends a new empty text item and returns
     * that. The Item built on the first line is discarded when the last item is reused.
     */
    private static Item getLastTextItem(List<Item> mItemList) {
        Item itemCurrent = new Item("");
        if (!(mItemList.size() == 0)) {
            Item itemLast = mItemList.get(mItemList.size() - 1);
            if (itemLast.type == Item.TYPE_TEXT) {
                itemCurrent = itemLast;
            } else {
                mItemList.add(itemCurrent);
            }
        } else {
            mItemList.add(itemCurrent);
        }
        return itemCurrent;
    }

    /**
     * Reports a newline for an empty list, an image item or empty text, so characters drops
     * whitespace at the start of such a run.
     */
    private static char getLastChar(List<Item> mItemList) {
        if (!(mItemList.size() == 0)) {
            Item itemLast = mItemList.get(mItemList.size() - 1);
            if (itemLast.type == Item.TYPE_TEXT && itemLast.content != null) {
                if (itemLast.content.length() != 0) {
                    return itemLast.content.charAt(itemLast.content.length() - 1);
                }
            }
        }
        return '\n';
    }

    /**
     * An img with an empty or missing src adds nothing. A data-type attribute, when present, goes
     * into mDataType; otherwise the item gets an empty one. Any text that follows goes into a new
     * text item.
     */
    private static void startImg(List<Item> mItemList, Attributes attributes) {
        String src = attributes.getValue("", "src");
        String gifTag = attributes.getValue("", "data-type");
        if (!TextUtils.isEmpty(src)) {
            if (!TextUtils.isEmpty(gifTag)) {
                mItemList.add(new Item(Item.TYPE_IMAGE, src, gifTag));
            } else {
                mItemList.add(new Item(Item.TYPE_IMAGE, src));
            }
        }
    }
}
