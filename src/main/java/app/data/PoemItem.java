/*
 * Plain holder for the title, sr, cd and gs_id columns of one ssd row.
 */
package app.data;

public class PoemItem {

    public String title;
    public String sr;
    public String cd;
    public String gsId;

}
