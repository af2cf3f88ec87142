/*
 * Values JAXB binds from the accessible attribute of main and extra nodes.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AccessibleEnum")
@XmlEnum
public enum AccessibleEnum {
    ALL,
    EXCEPT_HOME,
    ONLY_HOME
}
