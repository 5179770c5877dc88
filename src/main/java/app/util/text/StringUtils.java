/*
 * Small static helpers that build strings by concatenation or StringBuilder appends, plus one that
 * logs through HMSLog; none of them keeps state.
 */
package app.util.text;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.support.log.HMSLog;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {

    /**
     * A null str is appended as the text "null".
     */
    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    /**
     * Appends the view's description (view, adapter, layout manager, context) to the caller's
     * builder, so the builder is changed as well as read.
     */
    public static String appendRecyclerView(RecyclerView view, StringBuilder builder) {
        // Each part is rendered with its toString, so a view with no adapter shows "adapter:null".
        builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
        return builder.toString();
    }

    /**
     * Joins with no separator: ("item", 3) gives "item3".
     */
    public static String concatIndex(String str, int index) {
        return str + index;
    }

    /**
     * The fragment is rendered with its toString; a null fragment becomes "null".
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Like appendRecyclerView, it changes the caller's builder and returns the full text,
     * including anything already in it.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String value) {
        builder.append(parser.getPositionDescription());
        builder.append(value);
        return builder.toString();
    }

    /**
     * Logs at info level under tag, with index appended directly to message.
     */
    public static void logInfo(String message, int index, String tag) {
        HMSLog.i(tag, message + index);
    }

}
