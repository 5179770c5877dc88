package app.data;

/**
 * Same fields as SrInfo; getSrDetail fills SrInfo, not this.
 */
public class SrDetail {

    public String srId;
    public String srName;
    public String srJs;
    public String srCd;

}
