/*
 * Fetches the current weather condition for a locality from Google's weather API over HTTP and
 * reads it out of the XML reply with a SAX parser. fetchWeatherCondition builds the query and
 * opens the stream, then readWeatherCondition runs the handler, which writes the result into the
 * shared condition field. Every network or parse failure is swallowed, so the caller gets null
 * when no condition was found.
 */
package com.gardatix.projects.tunesnavi.weather.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GoogleWeatherConditionFinderImpl implements
		IWeatherConditionFinder {
	
	private static final String GOOGLE_WEATHER_API_URL = "http://www.google.com/ig/api?weather=";
	/**
	 * Written by the handler during parsing and read by fetchWeatherCondition afterwards; the
	 * factory hands out one instance, so all callers share this field.
	 */
	private String condition;

	/**
	 * Tracks whether parsing is inside current_conditions, so only a condition element nested
	 * there is taken and condition elements elsewhere are ignored.
	 */
	private final DefaultHandler rssHandler = new DefaultHandler() {
		
		private static final String CONDITION_NODE = "condition";
		private static final String DATA_ATTRIBUTE = "data";
		private static final String CURRENT_WEATHER_CONDITION_NODE = "current_conditions";
		
		private boolean currentWeatherConditionNodeStarted = false;

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			super.endElement(uri, localName, name);
			if (currentWeatherConditionNodeStarted
					&& localName.equalsIgnoreCase(CURRENT_WEATHER_CONDITION_NODE)) {
				currentWeatherConditionNodeStarted = false;
			}
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// The handler is reused across fetches, so the flag is reset per document; a reply cut
			// off inside the block cannot affect the next parse.
			currentWeatherConditionNodeStarted = false;
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			if (localName.equalsIgnoreCase(CURRENT_WEATHER_CONDITION_NODE)) {
				currentWeatherConditionNodeStarted = true;
			} else if (currentWeatherConditionNodeStarted
					&& localName.equalsIgnoreCase(CONDITION_NODE)) {
				// A later matching element in the same block overwrites an earlier one; a missing
				// data attribute yields null.
				condition = attributes.getValue(DATA_ATTRIBUTE);
			}
		}
	};

	@Override
	public String fetchWeatherCondition(String locality) {
		// Cleared first, so a failed request returns null instead of the previous locality's
		// result.
		condition = null;
		try {
			// The locality is URL encoded, so spaces and other letters reach the query whole.
			String url = GOOGLE_WEATHER_API_URL + URLEncoder.encode(locality, "UTF-8");
			URL finalUrl = new URL(url);
			URLConnection conn = finalUrl.openConnection();
			InputStream inputStream = conn.getInputStream();
			readWeatherCondition(inputStream);
			inputStream.close();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return condition;
	}

	private void readWeatherCondition(final InputStream inputStream) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// The handler matches on localName, which a parser fills only when it processes
			// namespaces.
			spf.setNamespaceAware(true);
			// Do not resolve external entities from the remote document
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			// On a parse error, condition keeps whatever the handler set before the failure,
			// possibly null.
			SAXParser sp = spf.newSAXParser();
			sp.parse(inputStream, rssHandler);
		} catch (ParserConfigurationException e) {
		} catch (SAXException e) {
		} catch (IOException e) {
		}
	}

}
