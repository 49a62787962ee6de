/*
 * Converts a heading that holds an image, followed by a paragraph, into Items with the TagSoup
 * parser and checks each item's content. It then round-trips the list through Java serialization
 * and requires the same contents and the image item's type afterwards.
 */
package com.solrovia.commonlib.ui.justifytext;

import static org.junit.Assert.assertEquals;

import org.ccil.cowan.tagsoup.Parser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HtmlToListConverterTest {

	@Test
	public void aHeadingWithAnImageConvertsAndTheItemsSerialize() throws Exception {
		List<Item> items = new HtmlToListConverter(
				"<h2><img src=\"http://img.backend.example/a.png\"/>春运来了</h2><p>正文一段。</p>", new Parser()).convert();
		// The first item is empty and the second is the image URL. The third holds the heading and
		// the paragraph text, each ended by two newlines.
		assertEquals("[, http://img.backend.example/a.png, 春运来了\n\n正文一段。\n\n]", texts(items));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(items);
		@SuppressWarnings("unchecked")
		List<Item> read = (List<Item>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(texts(items), texts(read));
		// Item 1 keeps TYPE_IMAGE after the round trip.
		assertEquals(Item.TYPE_IMAGE, read.get(1).type);
	}

	private static String texts(List<Item> items) {
		return items.stream().map(item -> item.content.toString()).collect(Collectors.toList()).toString();
	}
}
