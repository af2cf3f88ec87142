/*
 * Draws flight progress as a symmetric cubic curve across the view: the whole curve in the
 * foreground colour, the part already flown overlaid in the background colour, and at the current
 * point an aircraft bitmap, or a red dot when none loads. init must run before layout and drawing,
 * since it creates the paint and sets the colours. onSizeChanged then builds the path and measures
 * its length, and updateProgress stores a fraction and triggers a redraw.
 */
package com.galtebex.venue.cabinremote.ui.flightdata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.ViewOrientation;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.ColorSetting;

public class FlightProgressView extends View {
    private Paint paint;
    private Path path;
    private PathMeasure pathMeasure;
    private Path partialPath;
    private float fStartX, fStartY, fEndX, fCtrl1x, fCtrl1y, fCtrl2x, fCtrl2y;
    /**
     * Half the bitmap size in pixels, or 0 without a bitmap; they reserve margins so the sprite
     * stays inside the view.
     */
    private float nBmpOffsetX, nBmpOffsetY, fPctProgress;
    private float[] fPosTan;
    private float fPathLen;
    private RectF bmpPos;

    private ColorSetting colorSetting;
    private Bitmap bmpAircraft = null;
    private  final int nCircleColor = Color.RED;
    private  final Paint.Style styleArc = Paint.Style.STROKE;
    private  final Paint.Style styleCircle = Paint.Style.FILL_AND_STROKE;
    private  final float fStrokeWidthArc = 8.0f;
    private  final float fStrokeWidthCircle = 4.0f;

    /**
     * Selects between the stroked arc paint and the filled circle paint applied by configPaint.
     */
    private enum _pCfg {_cfgArc, _cfgCircle }

    public FlightProgressView(Context context) {
        super(context);
    }

    public FlightProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlightProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(ColorSetting cs, String airplaneImageId) {
        this.colorSetting = cs;
        fPosTan  = new float[2];
        bmpPos = new RectF();
        partialPath = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(colorSetting.getFgColor());
        paint.setStyle(styleArc);
        paint.setStrokeWidth(fStrokeWidthArc);

        // init progress pct
        fPctProgress = 0.0f;

        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false);

        // load sprite icon image
        CabinRemote.getApp();
        Bitmap orig = CabinRemote.getResourceManager().getImageBitmap(airplaneImageId, ImageKind.BUTTON, ViewOrientation.PORTRAIT);

        if( null != orig ) {
            bmpAircraft = Bitmap.createScaledBitmap(orig, orig.getWidth(), orig.getHeight(), true);
            // Integer halving, e.g. a 25-pixel-wide image gives an offset of 12.
            nBmpOffsetX = bmpAircraft.getWidth()/2;
            nBmpOffsetY = bmpAircraft.getHeight()/2;
        }
    }

    public void updateProgress(float pct) {
        // for controlling presentation of progress
        fPctProgress = pct; // 0.0 - 1.0
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Skips rebuilding the path when the size has not changed.
        if (w == oldw && h == oldh) return;

        // allow extra room for aircraft sprite
        fStartX = 2.0f * nBmpOffsetX;
        fStartY = h-nBmpOffsetY;
        fEndX   = w - 2.0f*nBmpOffsetX;

        // Example: w 400, h 100 and offsets 20 and 15 give start (40, 85), end (360, 85), and
        // control x values of 116.8 and 283.2 at y 0, each 24% in from its end, so the curve is
        // mirror-symmetric and rises toward the top edge.
        fCtrl1x = fStartX + 0.24f*(fEndX-fStartX) ;
        fCtrl1y = 0.0f;

        fCtrl2x = fStartX + fEndX - fCtrl1x;
        fCtrl2y = fCtrl1y;
        // re-construct and re-calc the path
        path = new Path();
        path.moveTo(fStartX, fStartY);
        path.cubicTo(fCtrl1x, fCtrl1y, fCtrl2x, fCtrl2y, fEndX, fStartY);

        pathMeasure = new PathMeasure(path, false);
        fPathLen = pathMeasure.getLength();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // air not yet traveled
        paint.setColor(colorSetting.getFgColor());
        canvas.drawColor(this.colorSetting.getMenuBgColor());
        canvas.drawPath(path, paint);

        // get next point on the path given current position %
        float nDist = fPctProgress * fPathLen;
        pathMeasure.getPosTan(nDist, fPosTan, null);
        if( nDist > 0.0f ) {
            partialPath.reset();
            pathMeasure.getSegment(0.0f, nDist, partialPath, true);
            // The zero-length relative line adds an operation to the extracted segment, which lets
            // it render on some hardware-accelerated canvases.
            partialPath.rLineTo(0.0f, 0.0f);
            paint.setColor(colorSetting.getBgColor());
            canvas.drawPath(partialPath, paint);
        }

        if( null == bmpAircraft ) {
            configPaint(_pCfg._cfgCircle);
            canvas.drawCircle(fPosTan[0], fPosTan[1], 8.0f, paint);

            // Restores the stroke style and width for the arc; the colour is reset to the
            // foreground at the start of every onDraw anyway.
            configPaint(_pCfg._cfgArc);
        }
        else {
            // bitmap centred on the current path position
            bmpPos.left =  fPosTan[0]-nBmpOffsetX;
            // The rectangle is centred on the current point and is the size of the bitmap, one
            // pixel smaller for odd dimensions.
            bmpPos.top = fPosTan[1]-nBmpOffsetY;
            bmpPos.right = fPosTan[0]+nBmpOffsetX;
            bmpPos.bottom =  fPosTan[1]+nBmpOffsetY;
            canvas.drawBitmap(bmpAircraft, null, bmpPos, paint);
        }
    }

    private void configPaint(_pCfg cfg) {
        switch(cfg) {
            case _cfgArc:
                paint.setColor(colorSetting.getBgColor());
                paint.setStyle(styleArc);
                paint.setStrokeWidth(fStrokeWidthArc);
                break;
            case _cfgCircle:
                paint.setColor(nCircleColor);
                paint.setStyle(styleCircle);
                paint.setStrokeWidth(fStrokeWidthCircle);
                break;
            default: break;
        }
    }
}
