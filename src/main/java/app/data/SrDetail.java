package app.data;

/**
 * One search result: the poem's title, its "sr | cd" line, its text (full-text search only) and
 * its gs_id.
 */
public class SrDetail {

    public String title;
    public String byLine;
    public String text;
    public String gsId;

}
