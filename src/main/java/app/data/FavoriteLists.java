/*
 * Holds favorite strings in three lists, split by the marker substring FavoriteDb.getFavorites
 * finds in each.
 */
package app.data;

import java.util.ArrayList;
import java.util.List;

public class FavoriteLists {

    public List<String> ssdItems = new ArrayList<>();
    public List<String> ssrItems = new ArrayList<>();
    public List<String> sgsItems = new ArrayList<>();

}
