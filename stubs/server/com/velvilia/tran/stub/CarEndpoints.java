package com.velvilia.tran.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stub endpoints of the valuation and car-model area, from data/cars.txt and data/regions.txt:
 * the valuation service (buss.vehicle-eval.example/eval/..., JSONP) with its regions, brands,
 * series and models, and the valuation computed from the model's new price, the registration
 * month and the mileage; and the car-model service at UrlConfig.BUSS_URL (m_car/..., JSON
 * bodies, replies {head:{rspCode}, body:[{...}]}).
 */
public class CarEndpoints {
	/** The path of the last valuation request. */
	public static volatile String lastEval;

	private static final String EVAL = "buss.vehicle-eval.example";
	private static final String LOGO = "http://pic.carlogo.example/allPic/CarLogo/";
	private static List<String[]> cars;
	private static List<String[]> regions;

	static void register() throws IOException {
		cars = rows("cars.txt");
		regions = rows("regions.txt");
		StubServer.route(EVAL, "/eval/allCity/1.do", r -> jsonp(r, allCity()));
		StubServer.route(EVAL, "/eval/allBrand/1.do", r -> jsonp(r, evalList("B", null, -1)));
		StubServer.route(EVAL, "/eval/carseries/", r -> jsonp(r, evalList("S", r.path.split("/")[3], 2)));
		StubServer.route(EVAL, "/eval/carmodel/", r -> jsonp(r, evalList("M", r.path.split("/")[3], 2)));
		StubServer.route(EVAL, "/eval/getEval/", r -> jsonp(r, eval(r.path)));
		String buss = URI.create(System.getProperty("tran.buss.url", "http://127.0.0.1/")).getHost();
		StubServer.route(buss, "/m_car/findBrind", r -> reply("brindlist", carList("B", null, null, null)));
		StubServer.route(buss, "/m_car/findSeries", r -> reply("serieslist", carList("S", field(r, "brandID"), null, null)));
		StubServer.route(buss, "/m_car/getGroups", r -> groups(field(r, "seriesID")));
		StubServer.route(buss, "/m_car/findCxByterm", r -> reply("carmodellist",
				carList("M", field(r, "seriesID"), field(r, "nkvalue"), field(r, "pqlvalue"))));
		StubServer.route(buss, "/m_car/findcxByVin", r -> reply("carserieslist", byVin(field(r, "vin"))));
	}

	private static List<String[]> rows(String file) throws IOException {
		List<String[]> list = new ArrayList<String[]>();
		for (String line : StubServer.data(file).split("\n")) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				list.add(line.split("\\|"));
			}
		}
		return list;
	}

	private static String[] find(List<String[]> rows, String kind, String id) {
		for (String[] row : rows) {
			if (row[0].equals(kind) && row[1].equals(id)) {
				return row;
			}
		}
		return null;
	}

	private static String jsonp(StubServer.Request r, Object json) {
		return r.get("callback") + "([" + json + "])";
	}

	private static JsonObject allCity() {
		JsonArray datas = new JsonArray(), provs = new JsonArray();
		for (String[] row : regions) {
			JsonObject o = new JsonObject();
			if (row[0].equals("P")) {
				o.addProperty("provName", row[2]);
				o.addProperty("provId", Integer.parseInt(row[1]));
				provs.add(o);
			} else {
				o.addProperty("cityId", row[1]);
				o.addProperty("cityName", row[2]);
				o.addProperty("provId", Integer.parseInt(row[3]));
				o.addProperty("provName", find(regions, "P", row[3])[2]);
				datas.add(o);
			}
		}
		JsonObject all = new JsonObject();
		all.add("datas", datas);
		all.add("provs", provs);
		return all;
	}

	/** Brands, or the series of a brand, or the models of a series, as the valuation service lists them. */
	private static JsonArray evalList(String kind, String parent, int parentColumn) {
		JsonArray list = new JsonArray();
		for (String[] row : cars) {
			if (!row[0].equals(kind) || parentColumn >= 0 && !row[parentColumn].equals(parent)) {
				continue;
			}
			JsonObject o = new JsonObject();
			if (kind.equals("B")) {
				o.addProperty("id", row[1]);
				o.addProperty("initial", row[2]);
				o.addProperty("name", row[3]);
			} else {
				String[] series = kind.equals("S") ? row : find(cars, "S", row[2]);
				String[] brand = find(cars, "B", series[2]);
				o.addProperty("brandId", Integer.parseInt(brand[1]));
				o.addProperty("brandName", brand[3]);
				o.addProperty("seriesGroupName", series[3]);
				o.addProperty("seriesName", series[4]);
				if (kind.equals("S")) {
					o.addProperty("seriesId", series[1]);
				} else {
					o.addProperty("seriesId", Integer.parseInt(series[1]));
					o.addProperty("modelId", row[1]);
					o.addProperty("modelName", row[6]);
					o.addProperty("liter", row[4]);
					o.addProperty("price", Double.parseDouble(row[7]));
				}
			}
			list.add(o);
		}
		return list;
	}

	/**
	 * getEval/{cityId}/{year-month}/{mileage in 10,000 km}/{modelId}/1.do. The car loses 10% when
	 * first registered and 15% a year after, and 3% per 10,000 km (at most half). A registration
	 * in the future or before the model's year less one gives status 0.
	 */
	private static JsonObject eval(String path) {
		lastEval = path;
		String[] p = path.split("/");
		String[] model = find(cars, "M", p[6]);
		if (find(regions, "C", p[3]) == null || model == null) {
			throw new IllegalArgumentException("unknown city or model");
		}
		String[] series = find(cars, "S", model[2]);
		String[] time = p[4].split("-");
		int year = Integer.parseInt(time[0]);
		int months = (LocalDate.now().getYear() - year) * 12 + LocalDate.now().getMonthValue() - Integer.parseInt(time[1]);
		double mileage = Double.parseDouble(p[5]);
		JsonObject o = new JsonObject();
		if (months < 0 || year < Integer.parseInt(model[3]) - 1) {
			o.addProperty("status", "0");
			return o;
		}
		double price = Double.parseDouble(model[7]);
		double eval = price * 0.9 * Math.pow(0.85, months / 12.0) * Math.max(0.5, 1 - 0.03 * mileage);
		o.addProperty("status", "1");
		o.addProperty("title", series[4] + " " + model[6]);
		o.addProperty("discharge_standard", model[5]);
		o.addProperty("price", model[7]);
		o.addProperty("eval_price", round(eval));
		o.addProperty("dealer_buy_price", round(eval * 0.92));
		o.addProperty("individual_price", round(eval * 1.05));
		o.addProperty("car_logo_url", LOGO + find(cars, "B", series[2])[4]);
		return o;
	}

	private static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	private static String field(StubServer.Request r, String name) {
		JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
		return body.has(name) ? body.get(name).getAsString() : null;
	}

	private static String reply(String name, JsonArray list) {
		JsonObject item = new JsonObject();
		item.add(name, list);
		return reply(item);
	}

	private static String reply(JsonObject item) {
		JsonObject head = new JsonObject(), all = new JsonObject();
		head.addProperty("rspCode", "0");
		JsonArray body = new JsonArray();
		body.add(item);
		all.add("head", head);
		all.add("body", body);
		return all.toString();
	}

	private static JsonObject brand(String[] row) {
		JsonObject o = new JsonObject();
		o.addProperty("id", Integer.parseInt(row[1]));
		o.addProperty("brandName", row[3]);
		o.addProperty("firstZm", row[2]);
		o.addProperty("logo", row[4]);
		return o;
	}

	private static JsonObject series(String[] row) {
		JsonObject o = new JsonObject();
		o.addProperty("id", Integer.parseInt(row[1]));
		o.addProperty("carSeriesName", row[4]);
		o.addProperty("carBrandTechnology", row[3]);
		o.addProperty("vin", row[5]);
		return o;
	}

	/** Brands; the series of a brand; or the models of a series with the given year and displacement. */
	private static JsonArray carList(String kind, String parent, String year, String displacement) {
		JsonArray list = new JsonArray();
		for (String[] row : cars) {
			if (!row[0].equals(kind)) {
				continue;
			}
			if (kind.equals("B")) {
				list.add(brand(row));
			} else if (kind.equals("S") && row[2].equals(parent)) {
				list.add(series(row));
			} else if (kind.equals("M") && row[2].equals(parent) && row[3].equals(year) && row[4].equals(displacement)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", Integer.parseInt(row[1]));
				o.addProperty("carModelsName", row[6]);
				list.add(o);
			}
		}
		return list;
	}

	/** The displacements (pqllist) and model years (nklist) of a series. */
	private static String groups(String seriesId) {
		Set<String> displacements = new LinkedHashSet<String>(), years = new LinkedHashSet<String>();
		for (String[] row : cars) {
			if (row[0].equals("M") && row[2].equals(seriesId)) {
				displacements.add(row[4]);
				years.add(row[3]);
			}
		}
		JsonObject item = new JsonObject();
		item.add("pqllist", group(displacements, ""));
		item.add("nklist", group(years, "款"));
		return reply(item);
	}

	private static JsonArray group(Set<String> values, String suffix) {
		JsonArray list = new JsonArray();
		int id = 0;
		for (String value : values) {
			JsonObject o = new JsonObject();
			o.addProperty("id", ++id);
			o.addProperty("value", value);
			o.addProperty("name", value + suffix);
			list.add(o);
		}
		return list;
	}

	private static JsonArray byVin(String vin) {
		JsonArray list = new JsonArray();
		for (String[] row : cars) {
			if (row[0].equals("S") && row[5].equals(vin)) {
				JsonObject o = series(row);
				o.add("mbBrand", brand(find(cars, "B", row[2])));
				list.add(o);
			}
		}
		return list;
	}
}
