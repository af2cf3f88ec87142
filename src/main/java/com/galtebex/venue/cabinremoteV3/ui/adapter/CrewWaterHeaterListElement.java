/*
 * Mutable pair of a button bitmap and its label, which CrewWaterHeaterAdapter reads when binding a
 * grid cell.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.graphics.Bitmap;

public class CrewWaterHeaterListElement {

    /**
     * Changing these fields, directly or through the setters, shows on screen only after the
     * adapter rebinds the cell.
     */
    public Bitmap btnImage;
    public String btnTxt;

    public CrewWaterHeaterListElement( Bitmap btnImg,
                                         String btnTxt  ){
        this.btnImage = btnImg;
        this.btnTxt = btnTxt;

    }

    public Bitmap getBtnImage(){
        return btnImage;
    }

    public void setBtnImage( Bitmap btnImage ){
        this.btnImage = btnImage;
    }

    public String getBtnTxt(){
        return btnTxt;
    }

    public void setBtnTxt( String btnTxt ){
        this.btnTxt = btnTxt;
    }


}
