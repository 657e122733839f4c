/*
 * Holds one heading and its description text as a simple pair.
 */
package com.ec.app;

/**
 * One heading and description pair of an episode's details, as read from the data XML.
 */
public class EpisodeDescription
{
	public String heading;
	public String desc;
	
	public EpisodeDescription( String heading, String desc )
	{
		this.heading = heading;
		this.desc = desc;
	}
}
