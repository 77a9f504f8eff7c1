// ICS stand-in, home screen area: the guest's announcements (picked by guest and language, each
// with the impressions the guest has left after the views saved so far), the announcement views
// saved, and the home menus of a language.
package ics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ics.IcsServer.Reply;
import ics.IcsServer.Request;

public class HomeArea implements IcsServer.Area {
    @Override
    public void register(IcsServer server) {
        String ics = IcsServer.ICS;
        server.handle(ics + "WSAdvertisingService.asmx/getUserAdvertisings", HomeArea::advertisings);
        server.handle(ics + "WSAdvertisingService.asmx/SaveAdvertisingView", HomeArea::saveView);
        server.handle(ics + "WSMenuService.asmx/getMenus", HomeArea::menus);
    }

    /** The announcements of the posted language meant for all guests or for the posted guest. */
    static Reply advertisings(Request r) {
        JsonObject body = r.json();
        String guest = CoreArea.text(body, "guestId");
        JsonArray reply = new JsonArray();
        for (JsonElement element : r.data.getAsJsonArray("advertisings")) {
            JsonObject ad = element.getAsJsonObject();
            JsonArray guests = ad.getAsJsonArray("GuestIds");
            if (ad.get("LanguageId").getAsString().equals(CoreArea.text(body, "languageId"))
                    && (guests == null || guests.contains(new JsonPrimitive(String.valueOf(guest))))) {
                ad = ad.deepCopy();
                int seen = views(r).getOrDefault(guest + "/" + ad.get("AdvertisingId").getAsString(), 0);
                ad.addProperty("PerUser", Math.max(0, ad.get("PerUser").getAsInt() - seen));
                reply.add(ad);
            }
        }
        return Reply.json(reply);
    }

    /** Adds each posted Advertising's AdImpression to the guest's views of it. */
    static Reply saveView(Request r) {
        String guest = tag(r.body, "GuestId");
        Matcher ads = Pattern.compile("<Advertising>(.*?)</Advertising>").matcher(r.body);
        while (ads.find()) {
            views(r).merge(guest + "/" + tag(ads.group(1), "AdvertisingId"),
                    Integer.parseInt(tag(ads.group(1), "AdImpression")), Integer::sum);
        }
        return Reply.text(200, "text/xml", "<boolean>true</boolean>");
    }

    /** The menus of the posted language. */
    static Reply menus(Request r) {
        String language = CoreArea.text(r.json(), "languageId");
        JsonArray reply = new JsonArray();
        for (JsonElement menu : r.data.getAsJsonArray("menus")) {
            if (menu.getAsJsonObject().get("LanguageId").getAsString().equals(language)) {
                reply.add(menu);
            }
        }
        return Reply.json(reply);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Integer> views(Request r) {
        return (Map<String, Integer>) r.state.computeIfAbsent("advertisingViews", k -> new ConcurrentHashMap<String, Integer>());
    }

    private static String tag(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return matcher.find() ? matcher.group(1).replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&") : null;
    }
}
