package app.data;

/**
 * One "sgs" row as PoemActivity and SrActivity read it.
 */
public class PoemEntry {

    /**
     * All fields start as null; this class neither fills nor checks any of them.
     */
    public String gsId;
    public String title;
    public String srId;
    public String sr;
    public String cd;
    public String text;
    public String textY;
    public String textYZ;
    public String textZ;
    public String shang;
    public String beijing;

}
