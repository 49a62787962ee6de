/*
 * Holds one converted entry, text or image, and keeps its content across Java serialization by
 * writing the builder's plain text after the default fields.
 */
package com.solrovia.commonlib.ui.justifytext;

import android.text.SpannableStringBuilder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One entry of converted content: either text with spans, or an image whose src is held in
 * content. Serialized, content keeps its text only, as spans are not serializable.
 */
public class Item implements Serializable{
    /**
     * Defaults to TYPE_UNKNOWN; each constructor shown sets either TYPE_TEXT or the passed type.
     */
    public int type = TYPE_UNKNOWN;
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    public transient SpannableStringBuilder content;
    public String mDataType;

    public Item(final int type, final String content, final String dataType) {
        this.type = type;
        this.content = new SpannableStringBuilder(content);
        this.mDataType = dataType;
    }

    /**
     * A null text becomes an empty builder. mDataType stays null here, unlike with the
     * two-argument constructor, which sets it to an empty string.
     */
    public Item(String text) {
        this.type = TYPE_TEXT;
        if (text == null) {
            text = "";
        }
        this.content = new SpannableStringBuilder(text);
    }

    public Item(final int type, final String content) {
        this(type, content, "");
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null content is written as null and read back as null.
        out.writeObject(content == null ? null : content.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Must read in the order writeObject wrote: the default fields first, then the text.
        String text = (String) in.readObject();
        content = text == null ? null : new SpannableStringBuilder(text);
    }

}
