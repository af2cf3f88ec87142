/*
 * Sits between BaseLabelImgType's label and image and the menu and main node classes, adding the
 * instruction text and eight colour attributes they all share. Every field is a plain string bound
 * straight from its XML attribute, with no parsing, checking or default in this class.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Attributes every main node carries: label, image, instruction text and colours. Not bound on its own:
 * JAXB maps these fields into each subclass.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class BaseNodeType extends BaseLabelImgType {

    /**
     * Null when the element has no instrText attribute.
     */
    @XmlAttribute(name = "instrText")
    protected String instrText;
    /**
     * Colours are kept as the raw attribute text, so a malformed value goes unnoticed until some
     * caller converts it.
     */
    @XmlAttribute(name = "bgColor")
    protected String bgColor;
    @XmlAttribute(name = "fgColor")
    protected String fgColor;
    @XmlAttribute(name = "tfColor")
    protected String tfColor;
    @XmlAttribute(name = "tbColor")
    protected String tbColor;
    /**
     * These are the four menu colours: background, active, warning and disabled. Each getter
     * returns null when its attribute is missing, so there is no built-in colour to fall back on.
     */
    @XmlAttribute(name = "menuBgColor")
    protected String menuBgColor;
    @XmlAttribute(name = "menuActiveColor")
    protected String menuActiveColor;
    @XmlAttribute(name = "menuWarningColor")
    protected String menuWarningColor;
    @XmlAttribute(name = "menuDisabledColor")
    protected String menuDisabledColor;

    public String getInstrText() {
        return instrText;
    }

    public void setInstrText(String value) {
        this.instrText = value;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String value) {
        this.bgColor = value;
    }

    public String getFgColor() {
        return fgColor;
    }

    public void setFgColor(String value) {
        this.fgColor = value;
    }

    public String getTfColor() {
        return tfColor;
    }

    public void setTfColor(String value) {
        this.tfColor = value;
    }

    public String getTbColor() {
        return tbColor;
    }

    public void setTbColor(String value) {
        this.tbColor = value;
    }

    public String getMenuBgColor() {
        return menuBgColor;
    }

    public void setMenuBgColor(String value) {
        this.menuBgColor = value;
    }

    public String getMenuActiveColor() {
        return menuActiveColor;
    }

    public void setMenuActiveColor(String value) {
        this.menuActiveColor = value;
    }

    public String getMenuWarningColor() {
        return menuWarningColor;
    }

    public void setMenuWarningColor(String value) {
        this.menuWarningColor = value;
    }

    public String getMenuDisabledColor() {
        return menuDisabledColor;
    }

    public void setMenuDisabledColor(String value) {
        this.menuDisabledColor = value;
    }
}
