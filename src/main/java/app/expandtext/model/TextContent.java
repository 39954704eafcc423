/*
 * Holds a piece of text together with the spans that mark ranges in it. Each SpanInfo carries its
 * LinkType and either a url or a name and id.
 */
package app.expandtext.model;

import app.expandtext.type.LinkType;

import java.util.List;

public class TextContent {
    public String text;
    public List<SpanInfo> spans;

    public static class SpanInfo {
        public int start;
        public int end;
        /**
         * Only the four-argument constructor sets url, and only the five-argument one sets name
         * and id; the fields it skips stay null.
         */
        public String url;
        public String name;
        public String id;
        public LinkType type;

        //外链或者提及
        public SpanInfo(int start, int end, String url, LinkType type) {
            this.start = start;
            this.end = end;
            this.url = url;
            this.type = type;
        }

        //自有
        public SpanInfo(int start, int end, String name, String id, LinkType type) {
            this.start = start;
            this.end = end;
            this.name = name;
            this.id = id;
            this.type = type;
        }
    }
}
