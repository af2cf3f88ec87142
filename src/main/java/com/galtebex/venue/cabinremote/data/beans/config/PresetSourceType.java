/*
 * Binds a PresetSource element with only what BaseWidgetRefType carries; it adds no fields.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PresetSourceType")
public class PresetSourceType extends BaseWidgetRefType {
}
