/*
 * Draws a set of labelled rectangular contexts on top of the LOPA base view, highlights the
 * selected, pressed, previous and active ones, and forwards taps to a context action. setCoords
 * parses "left,top,right,bottom" strings into ContextData held in contexts, and fitXY scales those
 * rectangles into view space. onDraw fetches the active context from the app's context manager and
 * hands each entry to drawContext, which paints onto mCanvas. touchActionDown/Up set and clear
 * mDownRect, updateContext sets mSelectedRect, and singleTapConfirmed saves the tapped id under
 * KEY before calling the action. setColorSetting and setAction must be called before drawing or
 * tapping, because both fields are used without null checks.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.ViewOrientation;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.BitmapUtil;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.action.Action;
import com.galtebex.venue.cabinremote.ui.action.ActionImpl;
import com.galtebex.venue.cabinremote.ui.action.ContextAction;
import com.galtebex.venue.cabinremote.ui.data.AreaInfo;
import com.galtebex.venue.cabinremote.ui.data.Contexts;
import com.galtebex.venue.cabinremote.ui.datatypes.ContextData;
import com.galtebex.venue.cabinremote.ui.datatypes.NodeKey;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class ContextView extends LopaBaseView {
   /**
    * Also serves as a title filter: upper-cased to "SEAT", it suppresses labels in setCoords and
    * in text drawing.
    */
   public static final String KEY = "seat";  // constant used for get/set prefs
   private ColorSetting      mColorSetting;

   // all context data of this view
   private final Contexts      contexts;
   // area info, used in drawContext()
   private Map<String, AreaInfo> mAreaInfoIdMap;

   // current selected context data, set in updateContext()
   private ContextData         mSelectedRect;

   // pressed context data, set in touchActionDown()
   private ContextData         mDownRect;

   private final Paint         mTextPaint; // text paint

   // context action, used in Click
   private Action              mContextAction;

   public enum DrawMode {
      IMAGE, TEXT
   }

   /**
    * Starts as TEXT in the constructor; IMAGE takes effect only for contexts whose area has an
    * active item image.
    */
   private DrawMode      mDrawMode;        // used single display IMAGE or TEXT
   private final Paint   mRectPaint;       // frame paint

   // seat icon bitmaps
   private Map<String, Bitmap>mBitMaps;
   // title of the last selected context
   private static String previousContext;

   /**
    * contains Context Information such as rectangle, text, and id
    * */
   private ContextData          mContextData;

   // constructor
   public ContextView(final Context context, final AttributeSet attrs) {
      super(context, attrs);
      contexts = new Contexts();
      contexts.clear();
      mRectPaint = new Paint();
      mDrawMode = DrawMode.TEXT;
      mRectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      mTextPaint = new Paint();
      mTextPaint.setAntiAlias(true);
      mTextPaint.setTextAlign(Paint.Align.CENTER);
      mTextPaint.setStyle(Paint.Style.FILL);
      mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
      // Base label size comes from a dimension resource; active contexts later draw at this size
      // or 4px larger.
      mTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.context_label_text_size));
      mBitMaps = new HashMap<String, Bitmap>();
   }

   public void setActivity(Activity activity) {
      // getAction casts mContextAction, so setAction must have been called with a ContextAction
      // first.
      getAction().setActivity(activity);
   }

   // to change image to context panel
   public void setDrawMode(final DrawMode DrawMode) {
      // DrawMode image or text
      mDrawMode = DrawMode;
   }

   // set Area info
   public void updateAreaInfo(final Map<String, AreaInfo> areaInfo) {
      mAreaInfoIdMap = areaInfo;
   }

   /**
    * Coordinates must split into exactly four comma-separated numbers, e.g. "10,20,110,60" gives
    * RectF(10,20,110,60); null or other counts are ignored silently, and a non-numeric part makes
    * Float.parseFloat throw.
    */
   public void setCoords(final String coords, String text, String contextName) {
      if (coords != null) {
         final String[] arraySet = coords.split(",");
         if (arraySet.length == 4) {
            final float left = Float.parseFloat(arraySet[0]);
            final float top = Float.parseFloat(arraySet[1]);
            final float right = Float.parseFloat(arraySet[2]);
            final float bottom = Float.parseFloat(arraySet[3]);
            // Names starting with "SEAT", such as "SEAT_1A", get an empty label; contextName must
            // be non-null once the coordinates are valid.
            if (contextName.length() >= "SEAT".length() && contextName.substring(0, "SEAT".length()).equals("SEAT")) {
               text = "";
            }
            final RectF rectF = new RectF(left, top, right, bottom);
            final ContextData contextData = new ContextData(rectF, text, contextName);
            contexts.addContext(contextData);
         }
      }
   }

   @Override
   public void clearView() {
      // Contexts are dropped before the base view clears, so a later redraw finds nothing to draw.
      contexts.clear();
      super.clearView();
   }

   /**
    * draw context info
    * */

   public void onDraw(final Canvas canvas) {
      super.onDraw(canvas);
      // activeContext must be non-null because equalsIgnoreCase is called on it; it is matched
      // case-insensitively against each context id. Drawing goes to mCanvas, not to the canvas
      // argument.
      final String activeContext = CabinRemote.getApp().getCabinProxy().getContextManager().getActiveContext();

      final Iterator<NodeKey> it = contexts.getIterator();
      while (it.hasNext()) {
         final ContextData rectD = (ContextData) it.next();
         drawContext(rectD, activeContext.equalsIgnoreCase(rectD.getId()));
      }
   }

   // draw single context info
   private void drawContext(final ContextData context, final boolean isActiveContext) {
      // Transparent, so the frame drawn below leaves no visible fill.
      mRectPaint.setColor(Color.TRANSPARENT);
      // Foreground is the default label colour; the checks below switch it to black for
      // highlighted contexts.
      mTextPaint.setColor(mColorSetting.getFgColor());
      // Default filter for IMAGE-mode bitmaps; the active context replaces it with a
      // warning-colour filter.
      final LightingColorFilter filter = new LightingColorFilter(mColorSetting.getFgColor(), 0xFFFFFFFF);
      //if the selected list is null and down list is null, it means no seat owner switch is fired.
      if(mSelectedRect == null && mDownRect == null) {
         // The remembered previous context is only shown when nothing is selected or pressed, so a
         // current selection or press overrides it.
         if(previousContext != null) {
            if (previousContext.equals(context.getTitle())) {
               mTextPaint.setColor(Color.BLACK);
            }
         }
      }
      //the selected context gets a black color and is remembered as the previous context
      if(mSelectedRect != null){
         if(context.getTitle().equals(mSelectedRect.getTitle())){
            mTextPaint.setColor(Color.BLACK);
            // Remembering the title here keeps the highlight after mSelectedRect is gone, until
            // clearPreviousContext runs.
            previousContext = context.getTitle();
         }
      }
      // A pressed context is drawn black but, unlike a selection, is not remembered.
      if(mDownRect != null){
         if(context.getTitle().equals(mDownRect.getTitle())){
            mTextPaint.setColor(Color.BLACK);
         }
      }
      
      mCanvas.drawRect(context.getRectF().left, context.getRectF().top, context.getRectF().right,
            context.getRectF().bottom, mRectPaint);
      // get text bounds of the title into mBoundRect
      mTextPaint.getTextBounds(context.getTitle(), 0, context.getTitle().length(), mBoundRect);

      // Rectangle centre; it also serves as the rotation pivot below.
      final float centerX = context.getRectF().left + context.getRectF().width() / 2.0f;
      final float centerY = context.getRectF().top + context.getRectF().height() / 2.0f;
      float originalX = centerX;
      float originalY = centerY;

      // Shifts the anchor by half the text height so the glyphs sit centred, in the direction that
      // rotation turns "down"; e.g. bounds height 20 at centre y 100 unrotated gives baseline 110.
      // Angles other than 0/90/180/270 get no shift.
      if (rotatedAngle != 0) {
         if (rotatedAngle == 90) {
            originalX = originalX + (mBoundRect.bottom - mBoundRect.top) / 2;
         }
         else if (rotatedAngle == 180) {
            originalY = originalY - (mBoundRect.bottom - mBoundRect.top) / 2;
         }
         else if (rotatedAngle == 270) {
            originalX = originalX - (mBoundRect.bottom - mBoundRect.top) / 2;
         }
      } 
      else {
         originalY = originalY + (mBoundRect.bottom - mBoundRect.top) / 2;
      }
      
      // A portrait-measured view rotated by 90 or 270 draws left-aligned text; otherwise centred.
      // The shared paint is reset on every call.
      if((mMeasuredWidth < mMeasuredHeight) && (rotatedAngle == 90 || rotatedAngle == 270)){
         mTextPaint.setTextAlign(Paint.Align.LEFT);
      } else {
         mTextPaint.setTextAlign(Paint.Align.CENTER);
      }
      // keep the text from running off the left edge
      final float textWidthOffset = originalX - mBoundRect.width() / 2;
      // E.g. originalX 30 with text width 80 gives offset -10, so the anchor moves to 40 and the
      // left half fits.
      if (textWidthOffset < 0) {
         originalX = originalX - textWidthOffset;
      }
      // Rotating by the negative angle about the centre counter-rotates this context's content;
      // the restore at the end undoes it before the next context is drawn.
      mCanvas.save();
      mCanvas.rotate(-rotatedAngle, centerX, centerY);

      AreaInfo area = null;
      String img = null;

      // Areas are looked up by context id; only an area with an active item supplies an IMAGE-mode
      // image.
      if (mAreaInfoIdMap != null && !mAreaInfoIdMap.isEmpty()) {
         area = mAreaInfoIdMap.get(context.getId());
         if (area != null && area.mActiveItem != null) {
            img = area.mActiveItem.getImg();
         }
      }

      // Three cases: IMAGE mode with an active-item image draws it scaled into the rect, an area
      // view image draws at its own size, and otherwise the title is drawn as text.
      if (mDrawMode == DrawMode.IMAGE && img != null) {

         float offsetX = 0f, offsetY = 0f;

         final Paint paint = new Paint();
         paint.setColorFilter(filter);

         Bitmap scaledBitmap = BitmapUtil.createScaledBitmap(this.getBitmap(img), context.getRectF());
         
         if (scaledBitmap != null) {

            // Centres a smaller bitmap, e.g. rect width 100 and bitmap 60 give offsetX 20; a
            // larger bitmap keeps offset 0 and starts at the rect's left edge.
            if (scaledBitmap.getWidth() < context.getRectF().width()) {
               offsetX = (context.getRectF().width() - scaledBitmap.getWidth()) / 2.0f;
            }
            if (scaledBitmap.getHeight() < context.getRectF().height()) {
               offsetY = (context.getRectF().height() - scaledBitmap.getHeight()) / 2.0f;
            }
            if (isActiveContext) {
               // if active context paint the image with the warning color
               paint.setColorFilter(new LightingColorFilter(0, mColorSetting.getMenuWarningColor()));
            }

            mCanvas.drawBitmap(scaledBitmap, context.getRectF().left + offsetX,  context.getRectF().top + offsetY, paint);
         }
      } else if (area != null && area.mAreaView.getImg() != null && !area.mAreaView.getImg().equals("")) {

         final Paint paint = new Paint();
         paint.setColorFilter(new LightingColorFilter(1, mColorSetting.getFgColor()));

         float offsetX = 0f, offsetY = 0f;
         Bitmap bitmapImage = getBitmap(area.mAreaView.getImg());
         if (bitmapImage != null) {
            bitmapImage = Bitmap.createScaledBitmap(bitmapImage, bitmapImage.getWidth(), bitmapImage.getHeight(), false);

            // Same centring as the IMAGE branch, applied to the unscaled area image.
            if (bitmapImage.getWidth() < context.getRectF().width()) { 
               offsetX = (context.getRectF().width() - bitmapImage.getWidth()) / 2.0f; 
            }

            if (bitmapImage.getHeight() < context.getRectF().height()) {
               offsetY = (context.getRectF().height() - bitmapImage.getHeight()) / 2.0f;
            }

            if (isActiveContext) {
               // if active context paint the image with the warning color
               paint.setColorFilter(new LightingColorFilter(0, mColorSetting.getMenuWarningColor()));
            }

            mCanvas.drawBitmap(bitmapImage, context.getRectF().left + offsetX,  context.getRectF().top + offsetY, paint);
         }

      } 
      else {
         // Titles containing "SEAT" are drawn without any text.
         if (!context.getTitle().contains(KEY.toUpperCase(Locale.ENGLISH))) {
            // A copy keeps the active-context colour and size changes out of mTextPaint, which
            // later contexts reuse.
            final TextPaint tempTextPaint = new TextPaint(mTextPaint);
            if (isActiveContext) {
               tempTextPaint.setColor(mColorSetting.getMenuWarningColor());
               tempTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
               // Active titles longer than 12 characters keep the base size; shorter ones grow by
               // 4px.
               if (context.getTitle().length()>12) {
                  tempTextPaint.setTextSize(mTextPaint.getTextSize() + 0f);
               } else {
                  tempTextPaint.setTextSize(mTextPaint.getTextSize() + 4f);
               }
               tempTextPaint.setStrokeWidth(10f);
            }
            // Localized titles longer than 12 characters wrap with a StaticLayout whose width is
            // the measured width of the unlocalized title.
            if (Localization.localize(context.getTitle()).length() > "ABCDEFGHIJKL".length()) {
               StaticLayout myStaticLayout;
               // StaticLayout.Builder is used from API 23 on, and the older constructor below
               // that.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                  myStaticLayout = StaticLayout.Builder
                        .obtain(Localization.localize(context.getTitle()), 0, Localization.localize(context.getTitle()).length(),
                              tempTextPaint, mBoundRect.width())
                        .build();

               } else {
                  myStaticLayout = new  StaticLayout(Localization.localize(context.getTitle()), tempTextPaint, mBoundRect.width(),
                     Layout.Alignment.ALIGN_NORMAL,1.0f,0.0f,false);
               }
               // Moves the origin so the wrapped block's vertical middle sits on originalY.
               mCanvas.translate(originalX, originalY-myStaticLayout.getHeight()/2.0f);
               myStaticLayout.draw(mCanvas);
            }
            else {
               // A single line is drawn with originalY as its baseline.
               mCanvas.drawText(Localization.localize(context.getTitle()), originalX, originalY, tempTextPaint);
            }
         }
      }
      mCanvas.restore();
   }
   /**execute for single click*/
   @Override
   protected void singleTapConfirmed(final MotionEvent event) {
      // Scroll offsets turn the touch point into content coordinates, the same space as the
      // context rects.
      mContextData = this.getTouchedContext(event.getX() + getScrollX(), event.getY() + getScrollY());
      if (mContextData != null) {
         // The id is stored as a preference before access is requested; a miss leaves mContextData
         // null and does nothing.
         CabinRemote.getApp().putPrefString(KEY, mContextData.getId());
         getAction().handleContextAccess(mContextData.getId());
      }
      super.singleTapConfirmed(event);
   }
   /**cancel request function */
   public void cancelAuthenticationRequest() {
      // Only the most recently tapped context can be cancelled.
      if (mContextData != null) {
         getAction().cancelContextRequest(mContextData.getId());
      }
   }

   /**
    * scale the rect of every context to the view
    * */
   protected void fitXY() {
      // Each rect is scaled in place, so the stored coordinates become view coordinates.
      final Iterator<NodeKey> iterator = contexts.getIterator();
      while (iterator.hasNext()) {
         final ContextData rect = (ContextData) iterator.next();
         scaleX(rect.getRectF());
         scaleY(rect.getRectF());
      }
   }

   public void setAction(ActionImpl action) {
      mContextAction = action;
   }

   public ContextAction getAction() {
      // Throws ClassCastException if the ActionImpl passed to setAction is not a ContextAction.
      return (ContextAction) mContextAction;
   }

   /* to update current context display */
   public void updateContext(String seat) {
       // The redraw paints the matching title black and records it as previousContext.
       mSelectedRect = this.contexts.get(seat);
       this.invalidate();
   }

   // on press down
   @Override
   protected void touchActionDown(final MotionEvent event) {
      // The press highlight lasts until touchActionUp clears it.
      mDownRect = getTouchedContext(event.getX() + getScrollX(), event.getY() + getScrollY());
      this.invalidate();
   }
   // on touch up
   @Override
   protected void touchActionUp(final MotionEvent event) {
      mDownRect = null;
      this.invalidate();
   }

   private Bitmap getBitmap(String imageId) {

      // A failed load puts null into the cache, so the lookup misses again and reloads on each
      // draw.
      Bitmap image = mBitMaps.get(imageId);
      if (image == null) {
         image = mResourceManager.getImageBitmap(imageId, ImageKind.BUTTON, ViewOrientation.PORTRAIT);
         mBitMaps.put(imageId, image);
      }

      return image;
   }

   // returns true when no bitmap is cached for this image id
   public boolean wasImageLoaded(String imageRsrcId) {
      // Because failed loads are cached as null, they also report true.
      return mBitMaps.get(imageRsrcId) == null;
   }

   public void setColorSetting(ColorSetting colorSetting) {
      mColorSetting = colorSetting;
   }

   /**use x, y coordinate to get the context data */
   private ContextData getTouchedContext(final float x, final float y) {

      // Rects are tested in iteration order and the first one containing the point wins when rects
      // overlap.
      final Iterator<NodeKey> it = this.contexts.getIterator();
      while (it.hasNext()) {
         final ContextData rectD = (ContextData) it.next();
         if (rectD.getRectF().contains(x, y)) {
            return rectD;
         }
      }
      return null;
   }
   public static void clearPreviousContext() {
      previousContext = null;
   }
}
