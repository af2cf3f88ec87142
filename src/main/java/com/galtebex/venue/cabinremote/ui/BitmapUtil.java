package com.galtebex.venue.cabinremote.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the plain shapes that some widgets use as backgrounds (a disc behind the colour wheel, the
 * plus, minus and divider marks of the wheel buttons) in white, to be tinted by a colour filter,
 * and scales images to a rectangle.
 */
public class BitmapUtil {

	private BitmapUtil() {
	}

	private static Paint whitePaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}

	/** A filled white disc of the given diameter. */
	public static Bitmap getCircleBitmap(int diameter) {
		int size = Math.max(1, diameter);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, whitePaint());
		return bitmap;
	}

	/** A thin vertical white line centred in a width x height bitmap. */
	public static Bitmap getLineBitmap(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		float stroke = Math.max(1f, width / 16f);
		new Canvas(bitmap).drawRect(width / 2f - stroke / 2f, height / 8f, width / 2f + stroke / 2f, height * 7f / 8f, whitePaint());
		return bitmap;
	}

	/** A white plus sign filling the middle half of a width x height bitmap. */
	public static Bitmap getPlusBitmap(int width, int height) {
		Bitmap bitmap = getMinusBitmap(width, height);
		float stroke = Math.max(1f, width / 10f);
		new Canvas(bitmap).drawRect(width / 2f - stroke / 2f, height / 4f, width / 2f + stroke / 2f, height * 3f / 4f, whitePaint());
		return bitmap;
	}

	/** A white minus sign across the middle half of a width x height bitmap. */
	public static Bitmap getMinusBitmap(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		float stroke = Math.max(1f, height / 10f);
		new Canvas(bitmap).drawRect(width / 4f, height / 2f - stroke / 2f, width * 3f / 4f, height / 2f + stroke / 2f, whitePaint());
		return bitmap;
	}

	/**
	 * The bitmap scaled, keeping its aspect ratio, to fit inside the rectangle; null stays null.
	 */
	public static Bitmap createScaledBitmap(Bitmap bitmap, RectF rect) {
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
