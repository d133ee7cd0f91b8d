package com.jalbetia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that justifies its text. It keeps the line breaks of its own Layout and stretches each
 * line, except the last line of a paragraph, to the full width by spreading the spare room over
 * the gaps between characters; a run of Latin letters or digits is a word and is not spread.
 */
public class AlignTextView extends TextView {

	public AlignTextView(Context context) {
		super(context);
	}

	public AlignTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// Not laid out yet: nothing to justify
		if (layout == null || width <= 0) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = getText();
		int left = getCompoundPaddingLeft();
		int top = getTotalPaddingTop();
		int count = layout.getLineCount();
		for (int i = 0; i < count; i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			boolean lastOfParagraph = i == count - 1 || (end > start && text.charAt(end - 1) == '\n');
			// The line break and trailing blanks are neither drawn nor stretched
			while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
				end--;
			}
			String line = text.subSequence(start, end).toString();
			float y = top + layout.getLineBaseline(i);
			if (lastOfParagraph) {
				canvas.drawText(line, left, y, paint);
				continue;
			}
			float used = 0;
			int gaps = 0;
			for (int j = 0; j < line.length(); j += Character.charCount(line.codePointAt(j))) {
				used += paint.measureText(line, j, j + Character.charCount(line.codePointAt(j)));
				if (j > 0 && isGap(line, j)) {
					gaps++;
				}
			}
			float gap = gaps > 0 && used < width ? (width - used) / gaps : 0;
			float x = left;
			for (int j = 0; j < line.length();) {
				int next = j + Character.charCount(line.codePointAt(j));
				if (j > 0 && isGap(line, j)) {
					x += gap;
				}
				canvas.drawText(line, j, next, x, y, paint);
				x += paint.measureText(line, j, next);
				j = next;
			}
		}
	}

	/** Whether the text may be stretched just before index (not inside a Latin word). */
	private static boolean isGap(String line, int index) {
		return !(isWordChar(line.codePointBefore(index)) && isWordChar(line.codePointAt(index)));
	}

	private static boolean isWordChar(int c) {
		return c < 0x2E80 && Character.isLetterOrDigit(c);
	}
}
