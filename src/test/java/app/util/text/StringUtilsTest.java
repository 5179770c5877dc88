/*
 * Checks that the StringUtils helpers produce the same text as plain Java concatenation, including
 * text built from an XmlPullParser position and from a RecyclerView's adapter, layout manager and
 * context, and that logInfo logs the joined message under the given tag.
 */
package app.util.text;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void buildersAndConcatsJoinInOrder() throws Exception {
        assertEquals("ab", StringUtils.newBuilder("a").append("b").toString());
        assertEquals("row 3", StringUtils.concatIndex("row ", 3));
        assertEquals("ab", StringUtils.concat("a", "b"));
        assertEquals("abc", StringUtils.concatThree("a", "b", "c"));
        Fragment fragment = new Fragment();
        assertEquals("<" + fragment + ">", StringUtils.concatFragment("<", fragment, ">"));

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a/>"));
        // Moving to the start tag gives the parser a position. The expected text is built from the
        // same parser, so the test does not depend on that description's format.
        parser.next();
        StringBuilder builder = new StringBuilder("at ");
        String expected = "at " + parser.getPositionDescription() + "!";
        // The helper appends into the builder it is given as well as returning the text, so the
        // builder holds the same string afterwards.
        assertEquals(expected, StringUtils.appendPositionDescription(parser, builder, "!"));
        assertEquals(expected, builder.toString());

        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager layout = new LinearLayoutManager(view.getContext());
        view.setLayoutManager(layout);
        builder = new StringBuilder("list");
        // No adapter was set, so that part is expected to read "adapter:null".
        assertEquals("list " + view + ", adapter:null, layout:" + layout + ", context:" + view.getContext(),
                StringUtils.appendRecyclerView(view, builder));
    }

    @Test
    public void logInfoWritesTheMessageWithItsIndex() {
        // ShadowLog records the log call; the index 3 is appended to "row " as in concatIndex.
        StringUtils.logInfo("row ", 3, "Poem");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Poem").get(0);
        assertEquals("row 3", item.msg);
    }
}
