// ICS stand-in, browser area: the hotel's web pages that the in-app browser opens. Each page is
// a title and a text from the data; a {name} mark in the text takes the request's query value of
// that name (HTML-escaped, blank when absent).
package ics;

import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ics.IcsServer.Reply;
import ics.IcsServer.Request;

public class BrowserArea implements IcsServer.Area {
    private static final String PAGES = "/pages/";
    private static final Pattern MARK = Pattern.compile("\\{(\\w+)\\}");

    @Override
    public void register(IcsServer server) {
        server.handle(PAGES, BrowserArea::page);
    }

    static Reply page(Request r) {
        JsonObject page = r.data.getAsJsonObject("pages").getAsJsonObject(r.path.substring(PAGES.length()));
        if (page == null) {
            return Reply.text(404, "text/plain", "no such page");
        }
        String title = escape(page.get("title").getAsString());
        Matcher marks = MARK.matcher(page.get("text").getAsString());
        StringBuilder text = new StringBuilder();
        while (marks.find()) {
            marks.appendReplacement(text, Matcher.quoteReplacement(escape(r.query.getOrDefault(marks.group(1), ""))));
        }
        marks.appendTail(text);
        return Reply.text(200, "text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
