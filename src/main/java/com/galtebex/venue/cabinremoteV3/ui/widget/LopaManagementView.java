/*
 * Draws a status image over each of a list of areas, scaling every area's coordinates from an
 * original canvas size to the size actually drawn. setCalls picks each area's image name from its
 * call flag ("call_active" or "call_inactive"), resetCalls marks every area inactive, and onDraw
 * fetches each image from the resource manager, fits it to the scaled rectangle and draws it at
 * that rectangle's top-left corner. onDraw also writes the scaled rectangle back into each area's
 * mRectF. Only the four-argument constructor sets the original size and the area list.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.status.SeatInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.data.AreaInfo;
import com.sun.istack.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LopaManagementView extends AppCompatImageView  {

    private ResourceManager mResourceManager;
    /**
     * Recomputed on every draw from the current canvas size against the original size.
     */
    private float widthScaleFactor = 0.0f;
    private float heightScaleFactor = 0.0f;
    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private Bitmap mSeatImage;
    private RectF mRectF;
    public List<SeatInfo> mSeatInfoList;
    private List<String> mSeatImages;
    private ArrayList<AreaInfo> mAreaInfoList;
    private int mOriginalWidth;
    private int mOriginalHeight;


    public LopaManagementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public LopaManagementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LopaManagementView(Context context) {
        super(context);
        init(null);
    }

    public LopaManagementView(Context context, int canvasWidth, int canvasHeight, ArrayList<AreaInfo> areaInfoList) {
        super(context);


        // Stored before init runs, because init passes this list to setCalls; a null list is
        // replaced there with an empty one.
        mAreaInfoList = areaInfoList;
        mOriginalWidth = canvasWidth;
        mOriginalHeight = canvasHeight;

        init(null);
    }

    private void init(@Nullable AttributeSet set){

        mResourceManager = CabinRemote.getApp().getResourceManager();

        mSeatInfoList= new ArrayList<SeatInfo>();

        //set up paint
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5);
        mPaint.setColor(Color.BLUE);

        mRectF = new RectF();

        if (mAreaInfoList == null) {
            mAreaInfoList = new ArrayList<AreaInfo>();
        }
        setCalls(mAreaInfoList);


    }

    /**
     * Marks every area inactive regardless of its call flag; postInvalidate may be called off the
     * UI thread and schedules a redraw.
     */
    public void resetCalls(){
        if(mAreaInfoList.size()>0) {
            for(AreaInfo area : mAreaInfoList){
                area.img = "call_inactive";
            }
        }
        postInvalidate();
    }

    public void setCalls(ArrayList<AreaInfo> areaInfoList){
        mAreaInfoList = areaInfoList;
        if(mAreaInfoList.size()>0) {
            for(AreaInfo area : mAreaInfoList){
                // Areas whose flag is null keep their current image name.
                if(area.mAttendantCallIsON != null){
                    // The flag is a string compared case-sensitively, so only "true" means active;
                    // "TRUE" or "false" both give the inactive image.
                    if("true".equals(area.mAttendantCallIsON)){
                        area.img = "call_active";
                    }else{
                        area.img = "call_inactive";
                    }
                }
            }
        }
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth  = canvas.getWidth();
        mHeight = canvas.getHeight();

        // For example, an original size of 1000x500 drawn on a 2000x1000 canvas gives factors of
        // 2.0, so coords "10,20,110,70" become the rectangle 20,40,220,140.
        widthScaleFactor = (float) mWidth/mOriginalWidth;
        heightScaleFactor = (float) mHeight/mOriginalHeight;

        for(AreaInfo area : mAreaInfoList){
            // Areas without an mArea are skipped and get no image or rectangle.
            if(area.mArea != null){
                if(area.img != null){
                    mSeatImage = mResourceManager.getImageBitmap(area.img, ImageKind.NONE);
                }else{
                    // With no image name set by setCalls or resetCalls, the widget's own image is
                    // used.
                    mSeatImage = mResourceManager.getImageBitmap(area.mWidgetInfo.getImg(), ImageKind.NONE);
                }

                //Based on the original width and height. we're going to scale by the views original heights.
                int[] coords = convertCoords(area.mArea.getCoords());

                float mLeft, mTop, mRight, mBottom;

                //calculations for 4 places.
                mLeft = (float)coords[0] * widthScaleFactor;
                mTop = (float)coords[1] * heightScaleFactor;
                mRight = (float)coords[2] * widthScaleFactor;
                mBottom = (float)coords[3] * heightScaleFactor;

                //set our rectangle to paint with
                area.mRectF.left = mLeft;
                area.mRectF.top = mTop;
                area.mRectF.right = mRight;
                area.mRectF.bottom = mBottom;

                //resize our seat image bitmap
                mSeatImage = resizeSeatImage(mSeatImage, mRight-mLeft, mBottom-mTop);

                //paint the image
                canvas.drawBitmap(mSeatImage, mLeft, mTop, null);

            }
        }

    }

    /**
     * Parses a comma-separated "left,top,right,bottom" string; fewer than four values leave the
     * rest at 0, more than four throws ArrayIndexOutOfBoundsException, and a non-numeric value or
     * one with spaces throws NumberFormatException.
     */
    public int[] convertCoords(String coordinates){
        int[] coords = new int[]{0, 0, 0, 0};
        List<String> coordinateList = Arrays.asList(coordinates.split(","));
        for(int i = 0; i < coordinateList.size(); i++){
            coords[i] = Integer.parseInt(coordinateList.get(i));
        }

        return coords;
    }

    //Scales the image to fit the given size, keeping its aspect ratio.
    public Bitmap resizeSeatImage(Bitmap bm, float newWidth, float newHeight){
        Matrix mMatrix = new Matrix();
        RectF srcRect = new RectF(0f, 0f, (float)bm.getWidth(), (float)bm.getHeight());
        RectF destRect = new RectF(0f, 0f, newWidth, newHeight);
        // CENTER keeps the aspect ratio, and createBitmap sizes the result to the scaled image
        // alone, so fitting a 100x50 image into 40x40 gives scale 0.4 and a 40x20 bitmap.
        mMatrix.setRectToRect(srcRect, destRect, Matrix.ScaleToFit.CENTER );

        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mMatrix, true );
    }

    public ArrayList<AreaInfo> getmAreaInfoList() {
        return mAreaInfoList;
    }

    /**
     * Unlike setCalls, this neither recomputes image names nor requests a redraw.
     */
    public void setmAreaInfoList(ArrayList<AreaInfo> mAreaInfoList) {
        this.mAreaInfoList = mAreaInfoList;
    }
}
