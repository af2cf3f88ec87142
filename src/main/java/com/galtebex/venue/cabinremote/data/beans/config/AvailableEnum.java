/*
 * Values JAXB binds from the available attribute of main and extra nodes, matched by constant
 * name.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AvailableEnum")
@XmlEnum
public enum AvailableEnum {
    MAIN_SECTION,
    MAIN_SECTION_NO_HOME,
    ALL_SECTIONS
}
