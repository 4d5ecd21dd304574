/*
 * Measures text and rasterizes it into OpenGL ES textures. Both public methods build a Paint from
 * the font size and style. computeTextProperty then wraps the string into lines no wider than the
 * given width and takes a line height from the font metrics. getTextRenderSize returns the wrap
 * width and the total height. renderTextToTexture draws the lines into a power-of-two ARGB_8888
 * bitmap, uploads it to a new texture in the EGL context current on the calling thread, and
 * returns the texture name.
 */
package com.dalralor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.text.TextPaint;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class FontRenderer {
	
	/**
	 * The bold and italic flags pick a style of the default typeface; with neither flag set, the
	 * sans-serif family is used instead.
	 */
	private static Typeface getTypeFace(boolean bold, boolean italic) {
		Typeface typeface = null;
		
		if (bold && italic) {
			typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		} else if (bold) {
			typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		} else if (italic) {
			typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
		} else {
			typeface = Typeface.SANS_SERIF;
		}
		
		return typeface;
	}

	/**
	 * The size is truncated to whole pixels, so 12.7 becomes 12. Each color component is cast to
	 * int for setARGB, which takes values from 0 to 255, so fractions are dropped.
	 */
	private static Paint createFontPaint(final float pFontSizeInPoint, final float red, final float green, final float blue, final float alpha, final boolean bold, final boolean italic) {
		TextPaint paint = new TextPaint();
		int fontSizeInPixel = (int) pFontSizeInPoint;

		Typeface typeFace = getTypeFace(bold, italic);
		
		paint.setTypeface(typeFace);

		paint.setTextSize(fontSizeInPixel);
		paint.setAntiAlias(true);
		paint.setARGB((int)alpha, (int)red, (int)green, (int)blue);
		
		return paint;
	}

	/**
	 * Sets the same typeface and size as the colored overload but leaves the paint's default
	 * color; getTextRenderSize is its only caller.
	 */
	private static Paint createFontPaint(final float pFontSizeInPoint, final boolean bold, final boolean italic) {
		TextPaint paint = new TextPaint();
		int fontSizeInPixel = (int) pFontSizeInPoint;

		

		Typeface typeFace = getTypeFace(bold, italic);
		
		paint.setTypeface(typeFace);

		paint.setTextSize(fontSizeInPixel);
		paint.setAntiAlias(true);
		
		return paint;
	}
	
	

	/**
	 * Returns {width, height}. The width is always pWidth, not the measured text width, and the
	 * height is lines times line height, so 3 lines of 24 px give 72.
	 */
	public static int[] getTextRenderSize(final String pString, final float pFontSize, final int pWidth, final boolean bold, final boolean italic) {
		Paint paint = createFontPaint(pFontSize, bold, italic);
		TextProperty textProperty = computeTextProperty(pString, pWidth, paint);
		
		int[] result = new int[] {textProperty.mMaxWidth, textProperty.mTotalHeight};
		
		return result;
	}
	
	/**
	 * Returns the smallest power of two at or above number: 100 gives 128, and 0 or a negative
	 * value gives 1.
	 */
	private static int closestPowerOfTwo(int number) {
		int width = 0;
		  
		if (number == 1) {
			  width = 1;
		} else {
			for (width = 1; width < number; width *= 2)
				;
		}
		  
		return width;
	  }

	public static int renderTextToTexture(final String pString, final float pFontSize, final int pWidth, final float red, final float green, final float blue, final float alpha, final boolean bold, final boolean italic) {
		Paint paint = createFontPaint(pFontSize, red, green, blue, alpha, bold, italic);
		TextProperty textProperty = computeTextProperty(pString, pWidth, paint);
		
		int bitmapTotalHeight = textProperty.mTotalHeight;
		
		// Texture dimensions are rounded up to powers of two, so a 200-pixel wrap width and a
		// 72-pixel height give a 256x128 bitmap with the text in its top-left corner.
		int widthPOW = closestPowerOfTwo(textProperty.mMaxWidth);
		int heightPOW = closestPowerOfTwo(bitmapTotalHeight);
		
		Bitmap bitmap = Bitmap.createBitmap(widthPOW, heightPOW, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);
		
		// The first baseline sits -top pixels down, so the tallest glyphs of the first line reach
		// the bitmap's top edge; each later line moves down by one line height.
		int y = computeY(paint.getFontMetricsInt());
		
		String[] lines = textProperty.mLines;
		for (String line : lines) {
			int x = computeX(line, textProperty.mMaxWidth);
			canvas.drawText(line, x, y, paint);
			y += textProperty.mHeightPerLine;
		}
		
		
		EGL10 egl = (EGL10) EGLContext.getEGL();
	    // GL calls go to the context current on this thread, so this must run on a thread with a
	    // current GL context.
	    GL10 gl = (GL10)egl.eglGetCurrentContext().getGL();

		int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        // Nearest filtering samples single texels without blending neighbours.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
 		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        // texImage2D has already copied the pixels into GL, so the bitmap can be recycled here.
        // The returned texture name isn't tracked in this class, so whoever receives it must
        // delete it.
        bitmap.recycle();
		
		return textures[0];
	}

	
	/**
	 * Returns 0 for every line, so all lines start at the left edge.
	 */
	private static int computeX(String pText, int pMaxWidth) {
		int x = 0;
		return x;
	}

	private static int computeY(Paint.FontMetricsInt pFontMetricsInt) {
		int y = -pFontMetricsInt.top;
		return y;
	}

	/**
	 * Line height is bottom minus top of the integer font metrics, the full extent below and above
	 * the baseline. The stored width is the requested width, not the widest line.
	 */
	private static TextProperty computeTextProperty(final String pString, final int pWidth, final Paint pPaint) {
		Paint.FontMetricsInt fm = pPaint.getFontMetricsInt();
		int h = (int)Math.ceil(fm.bottom - fm.top);
		
		String[] lines = splitString(pString, pWidth, pPaint);
		int maxContentWidth = pWidth;
		return new TextProperty(maxContentWidth, h, lines);
	}

	

	/**
	 * Keeps the string as one line when its measured width fits within pMaxWidth and wraps it
	 * otherwise. A pMaxWidth of 0 returns null.
	 */
	private static String[] splitString(String pString, int pMaxWidth, Paint pPaint) {
		String[] ret = null;

		if (pMaxWidth != 0) {
			LinkedList<String> strList = new LinkedList<String>();
			int lineWidth = (int) Math.ceil(pPaint.measureText(pString));

			if(lineWidth > pMaxWidth){
				strList.addAll(divideStringWithMaxWidth(pString, pMaxWidth, pPaint));
			} else{
				strList.add(pString);
			}

			ret = new String[strList.size()];
			strList.toArray(ret);
		}

		return ret;
	}

	/**
	 * Grows a line one character at a time until its width reaches pMaxWidth, then breaks at the
	 * last space after the line start; with no such space, it breaks before the character that
	 * overflowed. For example, at 10 px per character and width 50, "ab cdefgh" gives "ab" (break
	 * at the space), then "cdefg" (exactly 50, so kept whole), then the tail "h".
	 */
	private static LinkedList<String> divideStringWithMaxWidth(String pString, int pMaxWidth, Paint pPaint) {
		int charLength = pString.length();
		int start = 0;
		int tempWidth;

		/* Break string into strings that fit into textview. */
		LinkedList<String> strList = new LinkedList<String>();
		for (int i = 1; i <= charLength; i++) {
			tempWidth = (int) Math.ceil(pPaint.measureText(pString, start, i));

			// Equality also triggers a break, so a line can end exactly at pMaxWidth.
			if (tempWidth >= pMaxWidth) {
				/* Find the last space, so the word doesn't get cut. */
				int lastIndexOfSpace = pString.substring(0, i).lastIndexOf(" ");
				/* Make sure we didn't just find the previous space. */
				if(lastIndexOfSpace != -1 && lastIndexOfSpace > start){
					strList.add(pString.substring(start, lastIndexOfSpace));
					// Setting i to the space lets the space-skipping loop below start from it.
					i = lastIndexOfSpace;
				} else{
					/* If the width is too long, must need to divide word. A single character wider
					 * than the line keeps a line of its own. */
					if (tempWidth > pMaxWidth && i - 1 > start) {
						strList.add(pString.substring(start, i - 1));
						i--;
					} else {
						strList.add(pString.substring(start, i));
					}
				}

				/* Scoot past the spaces. */
				while (i < charLength && pString.charAt(i) == ' ') {
					// Leading spaces of the next line are skipped, and start then marks that
					// line's first character.
					i++;
				}
				start = i;
			}
		}

		/* If we didn't chop all the way to the end of the text, must need to chop the remaining part. */
		if (start < charLength) {
			strList.add(pString.substring(start));
		}

		return strList;
	}

	private static class TextProperty {
		private final int mMaxWidth;
		private final int mHeightPerLine;
		private final int mTotalHeight;
		private final String[] mLines;

		TextProperty(final int pMaxWidth, final int pHeightPerLine, final String[] pLines) {
			this.mMaxWidth = pMaxWidth;
			this.mHeightPerLine = pHeightPerLine;
			// Total height is the line count times the line height, so 3 lines of 24 px give 72.
			this.mTotalHeight = pLines.length * pHeightPerLine;
			this.mLines = pLines;
		}
	}
}
