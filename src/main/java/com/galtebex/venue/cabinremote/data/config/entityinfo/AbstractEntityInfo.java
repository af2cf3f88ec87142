package com.galtebex.venue.cabinremote.data.config.entityinfo;

/**
 * Base of the read views over the configuration beans; every entity has an id.
 */
public abstract class AbstractEntityInfo {

    public abstract String getId();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getId() + "]";
    }
}
