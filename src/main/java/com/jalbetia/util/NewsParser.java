/*
 * Walks the article XML once with a pull parser and appends one bean per title, paragraph, image
 * or table element to a list, in the order met. Titles and paragraphs both become TitleBean, told
 * apart only by its boolean flag.
 */
package com.jalbetia.util;

import android.util.Xml;

import com.jalbetia.bean.ImageBean;
import com.jalbetia.bean.TableBean;
import com.jalbetia.bean.TitleBean;

import java.io.InputStream;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the article XML (&lt;article&gt; with &lt;title&gt;, &lt;p&gt;, &lt;image&gt; and
 * &lt;table&gt; children) into TitleBean, ImageBean and TableBean items, in document order.
 */
public class NewsParser {

	public static LinkedList<Object> getNewsDetail(InputStream inStream) throws Exception {
		LinkedList<Object> list = new LinkedList<Object>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");
		// These hold a table's two cell texts from their tags until the table's end tag, where one
		// TableBean is built. Each table start resets them, so a table lacking a side gets ""
		// instead of the previous table's text.
		String left = "";
		String right = "";
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("title".equals(name)) {
					list.add(new TitleBean(parser.nextText(), true));
				} else if ("p".equals(name)) {
					list.add(new TitleBean(parser.nextText(), false));
				} else if ("image".equals(name)) {
					list.add(new ImageBean(parser.getAttributeValue(null, "url"), getInt(parser, "width"), getInt(parser, "height")));
				} else if ("table".equals(name)) {
					left = "";
					right = "";
				} else if ("left".equals(name)) {
					// Only the last left and right tags inside a table are kept.
					left = parser.nextText();
				} else if ("right".equals(name)) {
					right = parser.nextText();
				}
			} else if (event == XmlPullParser.END_TAG && "table".equals(parser.getName())) {
				list.add(new TableBean(left, right));
			}
			event = parser.next();
		}
		return list;
	}

	/** An int attribute, 0 when it is missing. */
	private static int getInt(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}
}
