/*
 * Carries a parsed Remoteconfiguration2 as an event payload; the config can be null or be replaced
 * through setConfig, and toString reports only the class label, never the config.
 */
package com.galtebex.venue.cabinremote.core.event;

import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;

public class ConfigParsedEvent
{
	private Remoteconfiguration2 mConfig = null;

	public ConfigParsedEvent( Remoteconfiguration2 _config )
	{
		mConfig = _config;
	}

	public Remoteconfiguration2 getConfig()
	{
		return mConfig;
	}

	public void setConfig(Remoteconfiguration2 config)
	{
		this.mConfig = config;
	}

	@Override
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		b.append( "ConfigParsedEvent" );
		return ( b.toString() );
	}

}
