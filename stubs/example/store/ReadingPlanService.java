/*
 * Stand-in for the daily-reading service (www.reader-service.example/api/daily_reading_v2.php and the other hosts
 * the reading-plan code names for it) and for the store's reading-template downloads
 * (store/br5/app/in-app/xml/download_reading_templates): the store stand-in (StoreServer) hands it these requests.
 * It answers from the templates and featured rows in its folder (DIR/api/daily_reading_v2/templates.json and
 * featured.json) by the request's type: "featured" (each featured row with the templates of its tag as its
 * elements), "search" (the templates whose title or description holds the query), "tag_plans" (the templates of a
 * tag), "template_details" (a template with up to num_recommended others that share a tag), "template_versions"
 * (each asked template's revision); and a download request gets the manifest of the asked templates whose file
 * (DIR/store/downloads/readingtemplate_ID.sqlite, built by reading_plans.py) the folder holds.
 */
package example.store;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ReadingPlanService {
    private ReadingPlanService() {
    }

    /** The service's answer to a daily_reading_v2.php request with this query (null: nothing to answer). */
    static String answer(File files, String query) throws IOException {
        try {
            return answer(files, params(query));
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static String answer(File files, Map<String, String> params) throws IOException, JSONException {
        JSONArray templates = read(files, "templates.json").getJSONArray("templates");
        JSONObject answer = new JSONObject();
        switch (params.getOrDefault("type", "")) {
            case "featured":
                JSONArray rows = read(files, "featured.json").getJSONArray("featured");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    row.put("elements", tagged(templates, row.optLong("tag_id")));
                }
                return answer.put("featured", rows).toString();
            case "search":
                String words = params.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                JSONArray found = new JSONArray();
                for (int i = 0; i < templates.length(); i++) {
                    JSONObject template = templates.getJSONObject(i);
                    String text = (template.optString("title") + " " + template.optString("description")).toLowerCase(Locale.ROOT);
                    if (!words.isBlank() && text.contains(words.trim())) found.put(entry(template));
                }
                return answer.put("templates", found).toString();
            case "tag_plans":
                return answer.put("templates", tagged(templates, parseLong(params.get("tag_id")))).toString();
            case "template_details":
                long id = parseLong(params.get("template_id"));
                int recommended = (int) parseLong(params.get("num_recommended"));
                JSONObject template = find(templates, id);
                if (template == null) return null;
                JSONArray related = new JSONArray();
                for (int i = 0; i < templates.length() && related.length() < recommended; i++) {
                    JSONObject other = templates.getJSONObject(i);
                    if (other.optLong("template_id") != id && sharesTag(template, other)) related.put(entry(other));
                }
                return answer.put("template", entry(template)).put("related_templates", related).toString();
            case "template_versions":
                for (String asked : params.getOrDefault("template_ids", "").split(",")) {
                    JSONObject known = find(templates, parseLong(asked));
                    if (known != null) answer.put(asked, known.optLong("revision"));
                }
                return answer.toString();
            default:
                return null;
        }
    }

    /** The download manifest of the asked templates (templateIds, joined by commas) whose file the folder holds. */
    static String manifest(File files, String query, String base) {
        StringBuilder xml = new StringBuilder("<documents>");
        for (String id : params(query).getOrDefault("templateIds", "").split(",")) {
            String name = "readingtemplate_" + id + ".sqlite";
            File template = new File(files, "store/downloads/" + name);
            if (!id.matches("\\d+") || !template.isFile()) continue;
            xml.append("<document id=\"").append(id).append("\" version=\"1\"><product name=\"").append(name)
                    .append("\" file=\"").append(base).append("/store/downloads/").append(name)
                    .append("\" size=\"").append(template.length()).append("\"/></document>");
        }
        return xml.append("</documents>").toString();
    }

    private static JSONObject read(File files, String name) throws IOException, JSONException {
        return new JSONObject(Files.readString(new File(files, "api/daily_reading_v2/" + name).toPath()));
    }

    /** A template as the service lists it: its description without the days its file holds. */
    private static JSONObject entry(JSONObject template) throws JSONException {
        JSONObject entry = new JSONObject(template.toString());
        entry.remove("days");
        return entry;
    }

    private static JSONArray tagged(JSONArray templates, long tag) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < templates.length(); i++) {
            JSONArray tags = templates.getJSONObject(i).optJSONArray("tags");
            for (int t = 0; tags != null && t < tags.length(); t++) {
                if (tags.optLong(t) == tag) {
                    list.put(entry(templates.getJSONObject(i)));
                    break;
                }
            }
        }
        return list;
    }

    private static boolean sharesTag(JSONObject one, JSONObject other) throws JSONException {
        JSONArray tags = one.optJSONArray("tags");
        for (int t = 0; tags != null && t < tags.length(); t++) {
            if (tagged(new JSONArray().put(other), tags.optLong(t)).length() > 0) return true;
        }
        return false;
    }

    private static JSONObject find(JSONArray templates, long id) throws JSONException {
        for (int i = 0; i < templates.length(); i++) {
            if (templates.getJSONObject(i).optLong("template_id") == id) return templates.getJSONObject(i);
        }
        return null;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static long parseLong(String text) {
        try {
            return text == null ? 0L : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
