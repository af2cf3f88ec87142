/*
 * Lists the allowed position values. With no XmlEnumValue annotations, each constant's name is its
 * XML text.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PositionDescEnum")
@XmlEnum
public enum PositionDescEnum {
    NONE,
    TOP_RIGHT,
    BOTTOM_RIGHT,
    BOTTOM_CENTER,
    BOTTOM_LEFT
}
