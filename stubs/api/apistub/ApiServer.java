/*
 * Stand-in for the price API server (http://apapia.manmanbuy.com/index_json.ashx), which can't be had.
 * The app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=port()). Each
 * methodName is answered from the request and data.tsv beside this class; any other path (the
 * image urls) gets a solid-colour placeholder PNG. Alone: java -cp target/test-classes apistub.ApiServer 8089
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Loads tab-separated rows from data.tsv once at construction, skipping lines that start with "#",
 * and groups them by the kind code in column 0; each "g" row becomes a Good whose comma-separated
 * offers set its lowest-priced offer and summed sales. A loopback HttpServer then routes requests
 * whose path ends in index_json.ashx to answer(), which switches on methodName and builds JSON
 * text by hand through obj() and array(); every other path gets an 80x80 PNG filled with the
 * path's hash code as its colour. page() gives ten rows per page, so page 2 covers rows 10 to 19,
 * and a page past the end comes back empty. goods() serves the category and keyword searches: it
 * filters and sorts, then appends the mall, category and brand counts after "shaixuan".
 */
public class ApiServer {

	private static final int PAGE_SIZE = 10;

	private final HttpServer mServer;
	private final List<String[]> mRows = new ArrayList<String[]>();
	private final List<Good> mGoods = new ArrayList<Good>();

	/** A goods row with its offers ({mall, price, sales}); price, mall and sales come from them. */
	private static class Good {
		String[] row;
		String[][] offers;
		String[] low;
		int sales;
	}

	private ApiServer(int port) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(ApiServer.class.getResourceAsStream("data.tsv"), "UTF-8"));
		for (String line; (line = reader.readLine()) != null; ) {
			if (!line.startsWith("#")) {
				mRows.add(line.split("\t"));
			}
		}
		reader.close();
		for (String[] row : rows("g")) {
			Good good = new Good();
			good.row = row;
			String[] offers = row[7].split(",");
			good.offers = new String[offers.length][];
			for (int i = 0; i < offers.length; i++) {
				good.offers[i] = offers[i].split(":");
				if (good.low == null || price(good.offers[i]) < price(good.low)) {
					good.low = good.offers[i];
				}
				good.sales += Integer.parseInt(good.offers[i][2]);
			}
			mGoods.add(good);
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::respond);
		mServer.start();
	}

	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("price API stand-in on 127.0.0.1:" + server.port());
	}

	private void respond(HttpExchange exchange) throws IOException {
		// As a proxy it gets absolute URIs: http://apapia.manmanbuy.com/index_json.ashx?...
		URI uri = exchange.getRequestURI();
		byte[] body;
		if (uri.getPath().endsWith("index_json.ashx")) {
			body = answer(query(uri.getRawQuery())).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		} else {
			BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
			int[] pixels = new int[80 * 80];
			Arrays.fill(pixels, uri.getPath().hashCode());
			image.setRGB(0, 0, 80, 80, pixels, 0, 80);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			body = out.toByteArray();
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : String.valueOf(raw).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return map;
	}

	private String answer(Map<String, String> q) {
		String id = q.get("id");
		int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
		StringBuilder sb = new StringBuilder("[");
		switch (String.valueOf(q.get("methodName"))) {
			case "getcuxiaolist":
				for (String[] r : page(rows("a"), page)) {
					obj(sb, false, "img", img("a", r[1]), "mall", name("m", r[2]), "title", r[4], "subTitle", r[5], "comment", r[3], "id", r[1]);
				}
				break;
			case "getcuxiaoinfo":
				for (String[] r : rows("a")) {
					if (r[1].equals(id)) {
						String link = url(r[2]) + "a" + id;
						obj(sb, false, "id", id, "img", img("a", id), "title", r[4], "subTitle", r[5], "comment", r[3], "author", r[6],
								"addtime", r[7], "mall", name("m", r[2]), "golink", link,
								"content", "<h3>" + r[4] + "</h3><p>" + r[5] + "</p><p><a href=\"" + link + "\">去" + name("m", r[2]) + "看看</a></p>");
					}
				}
				break;
			case "getProlist":
			case "getsearchkeylist":
				return goods(q, page);
			case "getProinfo":
				for (Good g : mGoods) {
					if (g.row[1].equals(id)) {
						StringBuilder malls = new StringBuilder("\"mall_list\":[");
						for (String[] o : g.offers) {
							obj(malls, true, "mall_link", row("m", o[0])[2] + "/" + id, "mall_name", name("m", o[0]), "mall_price", o[1],
									"mall_img", img("m", o[0]), "mall_sales", o[2]);
						}
						int at = sb.length() + 1;
						obj(sb, true, "title", g.row[5], "subtitle", g.row[6], "img", img("g", id), "brief", "<p>品牌：" + name("n", g.row[3])
								+ "</p><p>分类：" + name("k", g.row[2]) + "</p><p>评分：" + g.row[4] + "</p>", "price", g.low[1],
								"mall", name("m", g.low[0]), "comment", comments(id).size() + "", "sales", g.sales + "");
						sb.insert(at, malls.append("],"));
					}
				}
				break;
			case "getComment":
				for (String[] r : page(comments(id), page)) {
					obj(sb, true, "user", r[2], "time", r[3], "mall", r[4], "content", r[5]);
				}
				break;
			case "getQuanSite":
				Map<String, String> sites = new LinkedHashMap<String, String>();
				for (String[] r : rows("s")) {
					sites.put(r[2], name("m", r[2]));
				}
				for (Map.Entry<String, String> e : sites.entrySet()) {
					obj(sb, false, "id", e.getKey(), "img", img("s", e.getKey()), "name", e.getValue(), "bigimg", img("s", e.getKey() + "b"));
				}
				break;
			case "getQuanSiteinfo":
				List<String[]> coupons = new ArrayList<String[]>();
				for (String[] r : rows("s")) {
					if (r[2].equals(id)) {
						coupons.add(r);
					}
				}
				for (String[] r : page(coupons, page)) {
					obj(sb, false, "id", r[1], "img", img("q", r[1]), "name", r[3], "bigimg", img("q", r[1] + "b"), "youxiaoqi", r[4]);
				}
				break;
			case "getBCJclass":
				for (String[] r : rows("c")) {
					obj(sb, false, "id", r[1], "classpy", r[2], "classname", r[3]);
				}
				break;
			case "getBCJlist":
				List<String[]> items = new ArrayList<String[]>();
				for (String[] r : rows("l")) {
					if (q.get("cat") == null || r[2].equals(q.get("cat"))) {
						items.add(r);
					}
				}
				for (String[] r : page(items, page)) {
					obj(sb, false, "id", r[1], "title", r[6], "mall", name("m", r[3]), "oprice", r[4], "img", img("l", r[1]), "price", r[5],
							"link", url(r[3]) + "l" + r[1]);
				}
				break;
			case "getHzSiteList":
				for (String[] r : rows("m")) {
					obj(sb, false, "id", r[1], "img", img("m", r[1]), "name", r[3], "url", url(r[1]));
				}
				break;
			case "getWYtj":
				for (String[] r : page(rows("u"), page)) {
					obj(sb, false, "id", r[1], "img", img("u", r[1]), "title", r[4], "subTitle", r[5], "comment", r[3], "mall", name("m", r[2]),
							"gourl", url(r[2]) + "u" + r[1]);
				}
				break;
			case "getbarcode":
				String[] code = row("b", q.get("barcode"));
				sb = code == null ? obj(new StringBuilder(), false, "succ", "0", "msg", "没有找到这个条码的商品")
						: obj(new StringBuilder(), false, "succ", "1", "keyword", code[2]);
				return sb.substring(0, sb.length() - 1);
		}
		return array(sb);
	}

	/** getProlist (the category smallid) and getsearchkeylist (titles holding key): a page, "shaixuan", the filter lists. */
	private String goods(Map<String, String> q, int page) {
		String cat = q.get("smallid");
		String key = q.get("key");
		List<Good> matches = new ArrayList<Good>();
		for (Good g : mGoods) {
			if (cat != null ? g.row[2].equals(cat) : g.row[5].contains(String.valueOf(key))) {
				matches.add(g);
			}
		}
		List<Good> list = new ArrayList<Good>();
		for (Good g : matches) {
			if ((!set(q.get("price1")) || price(g.low) >= Double.parseDouble(q.get("price1")))
					&& (!set(q.get("price2")) || price(g.low) <= Double.parseDouble(q.get("price2")))
					&& (!set(q.get("ppid")) || g.row[3].equals(q.get("ppid")))
					&& (!set(q.get("smallclass")) || g.row[2].equals(q.get("smallclass")))
					&& (!set(q.get("siteid")) || facet(Arrays.asList(g), "m").containsKey(q.get("siteid")))) {
				list.add(g);
			}
		}
		final String order = String.valueOf(q.get("orderby"));
		list.sort((a, b) -> order.equals("ca") ? Double.compare(Double.parseDouble(b.row[4]), Double.parseDouble(a.row[4]))
				: order.equals("sell") ? b.sales - a.sales
				: order.equals("price") ? Double.compare(price(a.low), price(b.low))
				: order.equals("price2") ? Double.compare(price(b.low), price(a.low)) : 0);
		StringBuilder sb = new StringBuilder("[");
		for (Good g : page(list, page)) {
			String id = g.row[1];
			obj(sb, true, "id", id, "title", g.row[5], "comment", comments(id).size() + "", "img", img("g", id), "gourl", url(g.low[0]) + "g" + id,
					"sales", g.sales + "", "mall", name("m", g.low[0]), "price", g.low[1]);
		}
		StringBuilder filter = new StringBuilder("[{");
		if (cat == null) {
			filter.append(facet(matches, "m", "mall")).append(facet(matches, "k", "cat"));
		}
		filter.append(facet(matches, "n", "brend")).setLength(filter.length() - 1);
		return array(sb) + "shaixuan" + filter + "}]";
	}

	/** Ids of one kind (m mall, k category, n brand) among the goods, with how many goods each has. */
	private static Map<String, Integer> facet(List<Good> goods, String kind) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Good g : goods) {
			for (String[] o : kind.equals("m") ? g.offers : new String[][]{{g.row[kind.equals("k") ? 2 : 3]}}) {
				counts.put(o[0], counts.containsKey(o[0]) ? counts.get(o[0]) + 1 : 1);
			}
		}
		return counts;
	}

	private String facet(List<Good> goods, String kind, String field) {
		StringBuilder sb = new StringBuilder("\"" + field + "\":[");
		for (Map.Entry<String, Integer> e : facet(goods, kind).entrySet()) {
			obj(sb, false, field + "num", e.getValue() + "", field + "id", e.getKey(), field + "name", name(kind, e.getKey()));
		}
		return array(sb) + ",";
	}

	private List<String[]> comments(String id) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] r : rows("r")) {
			if (r[1].equals(id)) {
				list.add(r);
			}
		}
		return list;
	}

	private List<String[]> rows(String kind) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] r : mRows) {
			if (r[0].equals(kind)) {
				list.add(r);
			}
		}
		return list;
	}

	private String[] row(String kind, String id) {
		for (String[] r : rows(kind)) {
			if (r[1].equals(id)) {
				return r;
			}
		}
		return null;
	}

	private String name(String kind, String id) {
		String[] r = row(kind, id);
		return r[r.length - 1];
	}

	private String url(String mall) {
		return "http://" + row("m", mall)[2] + ".stub/";
	}

	private static String img(String kind, String id) {
		return "http://img.stub/" + kind + id + ".png";
	}

	private static double price(String[] offer) {
		return Double.parseDouble(offer[1]);
	}

	/** "0" (or absent) means no filter. */
	private static boolean set(String value) {
		return value != null && !value.equals("0");
	}

	private static <T> List<T> page(List<T> list, int page) {
		int from = Math.min((page - 1) * PAGE_SIZE, list.size());
		return list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
	}

	/** Appends {"k":"v",...} and a comma; with trailing, the object keeps a comma after its last value (the goods format). */
	private static StringBuilder obj(StringBuilder sb, boolean trailing, String... kv) {
		sb.append('{');
		for (int i = 0; i < kv.length; i += 2) {
			sb.append('"').append(kv[i]).append("\":\"").append(kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append("\",");
		}
		if (!trailing) {
			sb.setLength(sb.length() - 1);
		}
		return sb.append("},");
	}

	private static String array(StringBuilder sb) {
		if (sb.charAt(sb.length() - 1) == ',') {
			sb.setLength(sb.length() - 1);
		}
		return sb.append(']').toString();
	}
}
