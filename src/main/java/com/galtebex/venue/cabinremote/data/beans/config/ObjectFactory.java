package com.galtebex.venue.cabinremote.data.beans.config;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry of the configuration beans; ConfigManager builds its JAXB context from this class.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public Remoteconfiguration2 createRemoteconfiguration2() {
        return new Remoteconfiguration2();
    }
}
