/*
 * Contract for reading audio-file tag data into a Media object and writing a Media's data back to
 * its file.
 */
package com.gardatix.projects.tunesnavi.tagprocessor;

import com.gardatix.projects.tunesnavi.objects.Media;

import java.io.File;

public interface ID3TagProcessor {
	Media readMediaInfo(File mediaFile);

	void writeMediaInfo(Media mediaInfoToWrite);
}
