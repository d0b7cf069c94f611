/*
 * Each case fills a Weather through read and then checks one derived field. The cases cover a
 * server value taking priority, formula fallbacks, values left missing for lack of input, a cloud
 * cap on visibility and two JSON shapes for gusts.
 */
package yo.lib.model.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yo.lib.model.weather.model.Weather;

/**
 * The derived weather values: feels-like, dew point, visibility and wind gusts, read from the
 * server's JSON through Weather.reflectJson and apply().
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

	/**
	 * Every case takes the same two steps, so derived values are checked as apply() leaves them
	 * after reflectJson.
	 */
	private static Weather read(String json) throws Exception {
		Weather w = new Weather();
		w.reflectJson(new JSONObject(json));
		w.apply();
		return w;
	}

	@Test
	public void feelsLikeTakesTheServerValueElseWindChillOrHeatIndex() throws Exception {
		// The server's own feelsLike value of -12 wins over the wind chill that the same
		// temperature and wind would give.
		Weather w = read("{temperature:{value:'-10'}, feelsLike:{value:'-12'}, wind:{speed:{value:'10'}}}");
		assertEquals(-12, w.feelsLikeTemperature.getValue(), 0);
		// -10 C in a 36 km/h wind
		w = read("{temperature:{value:'-10'}, wind:{speed:{value:'10'}}}");
		// Without feelsLike, wind chill is used. The speed 10 stands for 10 × 3.6 = 36 km/h, and
		// the result is -20.3 within 0.05.
		assertEquals(-20.3f, w.feelsLikeTemperature.getValue(), 0.05f);
		// 32 C at 70% feels like about 40 C (the weather service table gives 105 F at 90 F)
		w = read("{temperature:{value:'32'}, humidity:{value:'0.7'}}");
		// Humidity is a fraction, 0.7 for 70%. With no wind given, the heat index applies.
		assertEquals(40.4f, w.feelsLikeTemperature.getValue(), 0.1f);
		w = read("{temperature:{value:'15'}, humidity:{value:'0.5'}, wind:{speed:{value:'3'}}}");
		// At 15 C with a light wind, neither formula changes the value, so safeValue stays the
		// plain temperature.
		assertEquals(15, w.feelsLikeTemperature.safeValue, 0);
		w = read("{humidity:{value:'0.5'}}");
		// With no temperature there is nothing to derive from, and safeValue is NaN rather than
		// zero.
		assertTrue(Float.isNaN(w.feelsLikeTemperature.safeValue));
	}

	@Test
	public void dewPointNeedsTemperatureAndHumidity() throws Exception {
		// 20 C at 50% humidity gives a dew point of about 9.26 C.
		assertEquals(9.26f, read("{temperature:{value:'20'}, humidity:{value:'0.5'}}").dewPoint.getValue(), 0.01f);
		// Without humidity, the dew point holds an error instead of a number.
		assertTrue(read("{temperature:{value:'20'}}").dewPoint.error != null);
	}

	@Test
	public void visibilityIsCappedByCloudsOrGuessedFromTheSky() throws Exception {
		Weather w = read("{sky:{clouds:{value:'mostlyCloudy'}}, visibility:{value:'9000'}}");
		// Clouds cap the resolved distance: the reported 9000 m resolves to 4500, while raw keeps
		// the reported 9000.
		assertEquals(4500, w.visibility.resolveDistance(), 0);
		assertEquals(9000, w.visibility.raw.getDistance(), 0);
		// With no visibility given, fog alone sets the resolved distance to 500.
		assertEquals(500, read("{sky:{mist:{type:'fog'}}}").visibility.resolveDistance(), 0);
		w = read("{sky:{clouds:{value:'clear'}}}");
		assertTrue(w.visibility.isUnlimited());
		// unlimited means no mist for the light model
		assertTrue(Float.isNaN(w.visibility.resolveDistance()));
	}

	@Test
	public void gustsAreReadInBothForms() throws Exception {
		// Gusts come either as gusts.value or as gusts.speed, and both forms land in
		// wind.gustsSpeed.
		assertEquals(12, read("{wind:{speed:{value:'5'}, gusts:{value:'12'}}}").wind.gustsSpeed.getValue(), 0);
		assertEquals(14, read("{wind:{speed:{value:'5'}, gusts:{speed:'14'}}}").wind.gustsSpeed.getValue(), 0);
	}
}
