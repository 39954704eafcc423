/*
 * Kinds of link a span in expandable text can stand for.
 */
package app.expandtext.type;

public
enum LinkType {
    //外链
    LINK_TYPE,

    //提及
    MENTION_TYPE,

    /**
     * Its SpanInfo carries name and id instead of url.
     */
    SELF
}
