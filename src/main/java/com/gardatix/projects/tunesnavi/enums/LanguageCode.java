/*
 * Lists the languages the app offers, each with the numeric code that PreferencesEngine stores and
 * a display name. Lookups by code or name scan getLanguageCodes and fall back to ENGLISH when
 * nothing matches.
 */
package com.gardatix.projects.tunesnavi.enums;

import java.util.ArrayList;
import java.util.List;

public enum LanguageCode {
	ENGLISH(1, "English"),
	FRENCH(2, "Français"),
	GERMAN(3, "Deutsche");

	private final int code;
	private final String name;
	
	LanguageCode(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
	
	public static LanguageCode findLanguageCodeByCode(int code) {
		for(LanguageCode languageCode : getLanguageCodes()) {
			if(languageCode.getCode() == code) {
				return languageCode;
			}
		}
		return getDefault();
	}

	/**
	 * Matching is exact and case sensitive; a null name matches nothing and gives ENGLISH.
	 */
	public static LanguageCode findLanguageCodeByName(String name) {
		for(LanguageCode languageCode : getLanguageCodes()) {
			if(languageCode.getName().equals(name)) {
				return languageCode;
			}
		}
		return getDefault();
	}

	public static LanguageCode getDefault() {
		return ENGLISH;
	}

	public static List<LanguageCode> getLanguageCodes() {
		// A new list is built on each call, in the order English, French, German.
		List<LanguageCode> languageCodes = new ArrayList<LanguageCode>();
		languageCodes.add(ENGLISH);
		languageCodes.add(FRENCH);
		languageCodes.add(GERMAN);
		return languageCodes;
	}
}
