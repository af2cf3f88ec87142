package com.galtebex.venue.cabinremote.ui.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.ui.BackGroundBitmaps;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws the background of node buttons. The background shape follows the node's back type (a
 * plain tile, a pop over corner, a slide arrow, a stack of tiles); its colour follows the node's
 * state: the disabled colour when disabled, the active colour when active, else the background
 * colour. A hidden node's button is gone.
 */
public class WidgetHelper {

	/** Widget type id of the monitor map. */
	private static final String MONITOR_MAP_TYPE_ID = "23";

	private static final int SIZE = 96;

	private static final Map<BackType, BackGroundBitmaps> sBitmaps = new EnumMap<BackType, BackGroundBitmaps>(BackType.class);

	private WidgetHelper() {
	}

	/**
	 * Back type of a node by its widget type name: stack types open their stacked sources, every
	 * other type acts in place unless its button view says otherwise.
	 */
	public static BackType getWidgetBackType(String widgetTypeName) {
		if (widgetTypeName != null && widgetTypeName.toLowerCase().contains("stack")) {
			return BackType.STACK;
		}
		return BackType.SIMPLE;
	}

	/**
	 * Whether a source instance key ("type.instance") is a monitor map.
	 */
	public static boolean isMonitorMap(String sourceInstId) {
		if (sourceInstId == null) {
			return false;
		}
		return MONITOR_MAP_TYPE_ID.equals(sourceInstId.split("\\.")[0]);
	}

	/**
	 * Fills the normal and pressed background of the back type.
	 */
	public static void setBackgroundBitmaps(BackType backType, BackGroundBitmaps holder) {
		if (backType == null) {
			backType = BackType.SIMPLE;
		}
		BackGroundBitmaps bitmaps;
		synchronized (sBitmaps) {
			bitmaps = sBitmaps.get(backType);
			if (bitmaps == null) {
				bitmaps = new BackGroundBitmaps();
				bitmaps.bitmapNormal = drawBackground(backType, false);
				bitmaps.bitmapInvert = drawBackground(backType, true);
				sBitmaps.put(backType, bitmaps);
			}
		}
		holder.bitmapNormal = bitmaps.bitmapNormal;
		holder.bitmapInvert = bitmaps.bitmapInvert;
	}

	/**
	 * Plain shapes: an outlined tile (filled when inverted), with a corner mark for a pop over, an
	 * arrow for a slide and a second tile behind for a stack.
	 */
	private static Bitmap drawBackground(BackType backType, boolean invert) {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		if (backType == BackType.NO_BACK) {
			return bitmap;
		}
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3);
		paint.setStyle(invert ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
		float inset = 4;
		boolean stack = backType == BackType.STACK || backType == BackType.LOPA_STACK;
		if (stack) {
			Paint back = new Paint(paint);
			back.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(new RectF(inset + 8, inset, SIZE - inset, SIZE - inset - 8), 8, 8, back);
			canvas.drawRoundRect(new RectF(inset, inset + 8, SIZE - inset - 8, SIZE - inset), 8, 8, paint);
		} else {
			canvas.drawRoundRect(new RectF(inset, inset, SIZE - inset, SIZE - inset), 8, 8, paint);
		}
		Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
		mark.setColor(Color.WHITE);
		mark.setStyle(Paint.Style.FILL);
		Path path = new Path();
		if (backType == BackType.POPOVER || backType == BackType.SINGLE_STACK_POPOVER) {
			path.moveTo(SIZE - inset - 18, SIZE - inset);
			path.lineTo(SIZE - inset, SIZE - inset);
			path.lineTo(SIZE - inset, SIZE - inset - 18);
			path.close();
		} else if (backType == BackType.SLIDE || backType == BackType.SINGLE_STACK_SLIDE) {
			path.moveTo(SIZE - inset - 14, SIZE / 2f - 10);
			path.lineTo(SIZE - inset - 4, SIZE / 2f);
			path.lineTo(SIZE - inset - 14, SIZE / 2f + 10);
			path.close();
		}
		if (invert) {
			mark.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		canvas.drawPath(path, mark);
		return bitmap;
	}

	/**
	 * Redraws the node's button with the colours of its view.
	 */
	public static void updateBackground(AbstractNode node) {
		ColorSetting cs = colorSettingOf(node);
		if (cs == null) {
			return;
		}
		updateBackground(node, cs.getBgColor(), cs.getMenuActiveColor(), cs.getMenuDisabledColor());
	}

	/**
	 * Redraws the node's button as active or inactive, with the colours of its view.
	 */
	public static void updateBackground(AbstractNode node, boolean active) {
		ColorSetting cs = colorSettingOf(node);
		if (cs == null) {
			return;
		}
		draw(node, active, cs.getBgColor(), cs.getMenuActiveColor(), cs.getMenuDisabledColor());
	}

	/**
	 * Redraws the node's button in the given colours, by its state.
	 */
	public static void updateBackground(AbstractNode node, int bgColor, int activeColor, int disableColor) {
		if (node == null) {
			return;
		}
		draw(node, node.isActive(), bgColor, activeColor, disableColor);
	}

	private static ColorSetting colorSettingOf(AbstractNode node) {
		if (node == null || node.getNodeView() == null) {
			return null;
		}
		return node.getNodeView().getColorSettings();
	}

	private static void draw(AbstractNode node, boolean active, int bgColor, int activeColor, int disableColor) {
		NodeBaseView view = node.getNodeView();
		if (view == null) {
			return;
		}
		view.setVisibility(node.isHidden() ? View.GONE : View.VISIBLE);
		ImageView back = view.getIconBackground();
		if (back == null) {
			return;
		}
		BackType backType = view.getBackType() != null ? view.getBackType() : node.getBackType();
		BackGroundBitmaps bitmaps = new BackGroundBitmaps();
		setBackgroundBitmaps(backType, bitmaps);
		back.setImageBitmap(bitmaps.bitmapNormal);
		int color;
		if (node.isDisable()) {
			color = disableColor;
		} else if (active) {
			color = activeColor;
		} else {
			color = bgColor;
		}
		back.setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
}
