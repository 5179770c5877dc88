/*
 * Plain holder for one ssr row, filled by FavoriteDb.getSrDetail.
 */
package app.data;

public class SrInfo {
    public String srId;
    public String srName;
    public String srJs;
    public String srCd;
}
