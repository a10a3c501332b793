/*
 * Single callback that receives a Media whose information should be shown.
 */
package com.gardatix.projects.tunesnavi.listeners;

import com.gardatix.projects.tunesnavi.objects.Media;

public interface IMediaChangedListener {

	void showMediaInfo(Media media);

}
