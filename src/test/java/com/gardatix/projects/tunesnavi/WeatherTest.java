/*
 * Turns on network location, moves the device to a city whose weather the server StandIn starts
 * reports, and waits for that weather to reach the player's presence. A play past half must then
 * show the place in the player's ticker and store city, country and weather in the song_log row.
 * moveTo feeds both the geocoder's address and the location fix.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	@Test
	public void aNewCityBringsItsWeatherIntoThePresenceAndTheNextPlaysLog() throws Exception {
		Library.songs();
		try (StandIn server = new StandIn("--weather", "Le Mans=Light Rain")) {
			// Location and the network provider are switched on before the app starts.
			LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			shadowOf(locations).setLocationEnabled(true);
			shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
			DashboardActivity dashboard = Host.startApp();
			Library.scanWholeDrive(dashboard);

			moveTo(locations, 48.0, 0.2, "Le Mans", "France");
			// Polls every 50 ms for at most 10 seconds; if no condition arrives, the assertion
			// below fails on null.
			long end = System.currentTimeMillis() + 10000;
			while (PlayerEngine.getInstance().getPresence().getWeatherCondition() == null && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			assertEquals("Light Rain", PlayerEngine.getInstance().getPresence().getWeatherCondition());

			PlayerActivity player = Playback.playSong(dashboard, "First Song");
			String ticker = ((TextView) player.findViewById(6017)).getText().toString();
			// Only the ticker's end is checked: the place followed by the separator.
			assertTrue(ticker, ticker.endsWith("Listening from : Le Mans, France | "));
			Playback.listenPastHalf(1000);
			player.findViewById(6005).performClick();
			// Each join must find its row, so a single result means city, country and weather were
			// all stored for the logged play.
			assertEquals(List.of("Le Mans | France | Light Rain"), Host.query("SELECT city.name, country.name, weather_condition.name FROM song_log"
					+ " JOIN city ON city.id = city_id JOIN country ON country.id = country_id"
					+ " JOIN weather_condition ON weather_condition.id = weather_condition_id"));
		}
	}

	/**
	 * The device finds itself at the place: its geocoder knows the address there, and the network
	 * provider reports the location.
	 */
	static void moveTo(LocationManager locations, double latitude, double longitude, String city, String country) throws Exception {
		// The address carries only locality and country name, in the default locale.
		Address address = new Address(Locale.getDefault());
		address.setLocality(city);
		address.setCountryName(country);
		// The results are set on the shadow of the engine's own Geocoder, read from its private
		// geocoder field.
		Field field = PlayerEngine.class.getDeclaredField("geocoder");
		field.setAccessible(true);
		shadowOf((Geocoder) field.get(PlayerEngine.getInstance())).setFromLocation(List.of(address));
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The fix is stamped with the current time before simulateLocation reports it, and
		// Host.idle follows.
		location.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(location);
		Host.idle();
	}
}
