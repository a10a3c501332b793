package com.gardatix.projects.tunesnavi.tagprocessor;

public class ID3TagProcessorFactory {
	/**
	 * One stateless instance is shared by every caller of create().
	 */
	private static final ID3TagProcessor iD3TagProcessor = new JAudioTaggerID3TagProcessorImpl();

	static public ID3TagProcessor create() {
		// Register / implement other ID3 Tag reader if any, here
		return iD3TagProcessor;
	}
}
