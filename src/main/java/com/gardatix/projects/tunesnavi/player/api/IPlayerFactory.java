/*
 * Every create call returns the same shared MediaPlayerImpl instance.
 */
package com.gardatix.projects.tunesnavi.player.api;

public class IPlayerFactory {

	private static final IPlayer player = new MediaPlayerImpl();

	public static IPlayer create() {
		return player;
	}
}
