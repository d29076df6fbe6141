/*
 * Answers place searches and place details from the seeded list alone: no key or other parameter
 * is checked, every answer goes out as HTTP 200 with only the JSON status telling success from
 * failure, and a bad or missing parameter gives INVALID_REQUEST.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The places web service's stand-in, under /places: GET nearbysearch/json?location=LAT,LNG&radius=M
 * answers {"results":[{"name","vicinity","reference","geometry":{"location":{"lat","lng"}}}…],
 * "status"} with the seeded places within M metres, nearest first; GET details/json?reference=REF
 * answers {"result":{"name","formatted_address"},"status"} ("NOT_FOUND" for an unknown one).
 */
class Places implements HttpHandler {
	/** A seeded place. */
	static class Place {
		final String name;
		final String vicinity;
		final double lat;
		final double lng;

		Place(String name, String vicinity, double lat, double lng) {
			this.name = name;
			this.vicinity = vicinity;
			this.lat = lat;
			this.lng = lng;
		}
	}

	final List<Place> places = new CopyOnWriteArrayList<Place>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.endsWith("/nearbysearch/json")) {
				String[] at = query.get("location").split(",");
				answer.put("results", nearby(Double.parseDouble(at[0]), Double.parseDouble(at[1]), Double.parseDouble(query.get("radius"))));
				answer.put("status", "OK");
			} else if (path.endsWith("/details/json")) {
				// A reference here is just the place's index in the seeded list, which nearby()
				// hands out, unlike the opaque token the public service issues; a number past the
				// list's end gives NOT_FOUND, and a non-number gives INVALID_REQUEST.
				int index = Integer.parseInt(query.get("reference"));
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("name", places.get(index).name);
				result.put("formatted_address", places.get(index).vicinity);
				answer.put("result", result);
				answer.put("status", "OK");
			} else {
				answer.put("status", "INVALID_REQUEST");
			}
		} catch (RuntimeException e) {
			answer.put("status", e instanceof IndexOutOfBoundsException ? "NOT_FOUND" : "INVALID_REQUEST");
		}
		byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private List<Map<String, Object>> nearby(double lat, double lng, double radius) {
		List<Place> found = new ArrayList<Place>();
		for (Place place : places)
			if (distance(lat, lng, place) <= radius) found.add(place);
		found.sort((a, b) -> Double.compare(distance(lat, lng, a), distance(lat, lng, b)));
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		for (Place place : found) {
			Map<String, Object> location = new LinkedHashMap<String, Object>();
			location.put("lat", place.lat);
			location.put("lng", place.lng);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("name", place.name);
			result.put("vicinity", place.vicinity);
			result.put("reference", String.valueOf(places.indexOf(place)));
			result.put("geometry", java.util.Collections.singletonMap("location", location));
			results.add(result);
		}
		return results;
	}

	/** Metres between the point and the place, on a sphere of the earth's radius. */
	private static double distance(double lat, double lng, Place place) {
		double dLat = Math.toRadians(place.lat - lat), dLng = Math.toRadians(place.lng - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(place.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
