/*
 * Three callbacks, each given the Media concerned, for starting, stopping and finishing playback.
 */
package com.gardatix.projects.tunesnavi.listeners;

import com.gardatix.projects.tunesnavi.objects.Media;

public interface IMediaPlayedListener {

	void mediaHasStartedPlaying(Media media);

	void mediaStoppedPlaying(Media media);

	void mediaFinishedPlaying(Media media);

}
