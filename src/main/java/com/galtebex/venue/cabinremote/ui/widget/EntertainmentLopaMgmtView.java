/*
 * A LOPA management view with scaling turned off and rotation turned on that hands its layout to
 * an external listener: fitXY calls the listener's fitXY and then drawNodes, and does nothing when
 * no listener is set.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class EntertainmentLopaMgmtView extends LopaMgmtView  {
  

   public interface CordsOrganizeListener {
      /** fit the entertainment image to the screen, re-calculate cord coordinates position */
      public void fitXY() ;
      
      /** draw the cords nodes on the entertainment image */
      public void drawNodes();
   }
   
   private CordsOrganizeListener cordsListener; 
   
   public EntertainmentLopaMgmtView(Context context, AttributeSet attrs) {
      super(context, attrs);

      this.setEnableScaling(false);
      this.setEnableRotation(true);
   }

   @Override
   public void onDraw(final Canvas canvas) {
      super.onDraw(canvas);
   }

   @Override
   public void fitXY() {
      if (cordsListener != null) {
         // Coordinates are recalculated before the nodes are drawn, so the nodes use the fitted
         // positions.
         this.cordsListener.fitXY();
         this.cordsListener.drawNodes();         
      }
   }

   public CordsOrganizeListener getCordsListener() {
      return cordsListener;
   }

   public void setCordsListener(CordsOrganizeListener cordsListener) {
      this.cordsListener = cordsListener;
   }
}
