/*
 * Shows a two-level browser backed by the local database. First comes a two-column grid of
 * categories read from the scd_root table. Tapping one gives a four-column grid of the ssr rows
 * whose cd_id matches it, ordered by the pinyin column, under a header with the category title and
 * row count. onCreateView reads the category list once, finds the views and calls setup, and every
 * later switch also goes through setup, which replaces the layout manager and adapter.
 * Long-pressing an item toggles its favorite in FavoriteDb, and opening an item remembers its
 * holder so onActivityResult can redraw its color.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanor.poem.HUAWEI.Activity3F.SrActivity;
import com.zaldanor.poem.HUAWEI.R;

import app.data.FavoriteDb;
import app.data.SrInfo;
import app.data.StringPair;

import java.util.ArrayList;
import java.util.List;

public class ChapterListFragment extends Fragment {

    public RecyclerView recyclerView;
    public FrameLayout frameLayout;

    public Context context;
    public FavoriteDb dbHelper;

    /**
     * Category rows as (cd_id, cd) pairs, filled once in onCreateView and reused each time setup
     * returns to the category grid.
     */
    public List<StringPair> categories;
    /**
     * Number of items in the current item grid, written by the PoemItemAdapter constructor and
     * read by both its getItemCount and the header title, so it must be set before setup writes
     * the title.
     */
    public int count;

    /**
     * 1 for the category grid, 2 for the item grid; it starts at 0, which setup treats as 1, so a
     * new view opens on the categories.
     */
    public int layoutMode;
    /**
     * Category id and title of the item grid last shown, kept so a recreated view reopens the same
     * screen.
     */
    public String keyId, titleText;

    public TextView titleView;

    /**
     * Static entry point used by the holders' click listeners; it only forwards to setup.
     */
    public static void reload(ChapterListFragment fragment, int fragmentLayoutMode, String keyId, String titleText) {
        fragment.setup(fragmentLayoutMode, keyId, titleText);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_3, container, false);
        // The hosting activity; the adapters inflate rows with it and the item listener launches
        // SrActivity from it.
        context = getActivity();
        dbHelper = FavoriteDb.getInstance(context);

        List<StringPair> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No ordering is given, so categories appear in the order the database returns them.
            cursor = dbHelper.readDb.query("scd_root", null, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    StringPair pair = new StringPair();
                    pair.first = cursor.getString(cursor.getColumnIndex("cd_id"));
                    pair.second = cursor.getString(cursor.getColumnIndex("cd"));
                    list.add(pair);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // a failed query keeps the rows read so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        categories = list;
        recyclerView = rootView.findViewById(R.id.f3_rv);
        frameLayout = rootView.findViewById(R.id.f3_head);
        titleView = rootView.findViewById(R.id.f3_title);
        // Reuses the stored mode, key and title, so the first call shows the categories and a
        // recreated view returns to the screen it last showed; the three views must be found
        // before this call because setup uses them.
        setup(layoutMode, keyId, titleText);
        return rootView;
    }

    /**
     * Rebuilds the list for a mode: 0 or 1 gives the two-column category grid with the header
     * hidden, and any other value queries the items of keyId and gives the four-column grid with
     * the header shown. For example, tapping a category whose pair is ("7", "Tang") with 12
     * matching rows calls setup(2, "7", "Tang") and sets the title to "Tang (12)".
     */
    public final void setup(int fragmentLayoutMode, String keyId, String titleText) {
        this.keyId = keyId;
        this.titleText = titleText;

        if (fragmentLayoutMode == 1 || fragmentLayoutMode == 0) {
            layoutMode = 1;
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setAdapter(new CategoryItemAdapter(categories));
        } else {
            layoutMode = 2;
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            List<SrInfo> items = new ArrayList<>();
            Cursor cursor = null;
            try {
                // keyId is bound as a selection argument rather than spliced into the SQL text.
                cursor = dbHelper.readDb.query("ssr", null, "cd_id = ?", new String[]{keyId}, null, null, "pinyin", null);
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        SrInfo info = new SrInfo();
                        info.srId = cursor.getString(cursor.getColumnIndex("sr_id"));
                        info.srName = cursor.getString(cursor.getColumnIndex("name"));
                        info.srJs = cursor.getString(cursor.getColumnIndex("js"));
                        info.srCd = cursor.getString(cursor.getColumnIndex("cd"));
                        // cd_id is read but not kept
                        cursor.getString(cursor.getColumnIndex("cd_id"));
                        items.add(info);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                // a failed query keeps the rows read so far
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Creating this adapter sets count, which the title below reads.
            recyclerView.setAdapter(new PoemItemAdapter(items));
        }
        // The header follows the resolved layoutMode, not the raw argument, so 0 also hides it.
        if (layoutMode == 1) {
            frameLayout.setVisibility(View.GONE);
        } else {
            frameLayout.setVisibility(View.VISIBLE);
            titleView.setText(this.titleText + " (" + count + ")");
        }
    }

    /**
     * Binds the category pairs, showing each pair's second value and opening that category's item
     * grid on tap.
     */
    public class CategoryItemAdapter extends RecyclerView.Adapter {
        public List<StringPair> categories;

        public CategoryItemAdapter(List<StringPair> categories) {
            this.categories = categories;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new CategoryItemHolder(inflater.inflate(R.layout.holder_f3_a, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CategoryItemHolder categoryHolder = (CategoryItemHolder) holder;
            categoryHolder.category = categories.get(position);
            categoryHolder.titleView.setText(categoryHolder.category.second);

            // A new listener is attached on each bind; it reads the holder's category when
            // clicked, so it opens the pair the holder currently shows.
            categoryHolder.frame.setOnClickListener(categoryHolder.new CategoryOpenClickListener());
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

    }

    public class CategoryItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public FrameLayout frame;

        public StringPair category;

        public CategoryItemHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.h_f3_a_pan);
            titleView = itemView.findViewById(R.id.h_f3_a_title);
        }

        /**
         * Gives the inner listener classes a handle on the fragment for the static reload call.
         */
        final ChapterListFragment outerFragment() {
            return ChapterListFragment.this;
        }

        public class CategoryOpenClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Switches this same fragment to mode 2, using the pair's first value as the query
                // key and its second as the header title.
                ChapterListFragment.reload(outerFragment(), 2, category.first, category.second);
            }
        }
    }

    public class PoemItemAdapter extends RecyclerView.Adapter {
        public List<SrInfo> poets;

        public PoemItemAdapter(List<SrInfo> poets) {
            this.poets = poets;
            // Overwrites the fragment-wide count that both getItemCount and the header title use.
            count = poets.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new PoemItemHolder(inflater.inflate(R.layout.holder_f3_b, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PoemItemHolder poetHolder = (PoemItemHolder) holder;
            poetHolder.poet = poets.get(position);
            poetHolder.favView.setText(poetHolder.poet.srName);
            // Picks the color and long-press action from the database's current favorite state for
            // this srId.
            poetHolder.updateFavState();
            poetHolder.panel.setOnClickListener(poetHolder.new PoemOpenClickListener());
        }

        @Override
        public int getItemCount() {
            // Returns the shared count rather than the list size; the two match while this adapter
            // is the one most recently created.
            return count;
        }

    }

    public class PoemItemHolder extends RecyclerView.ViewHolder {
        public TextView favView;
        public FrameLayout panel;
        public SrInfo poet;

        public PoemItemHolder(View itemView) {
            super(itemView);
            panel = itemView.findViewById(R.id.h_f3_b_pan);
            favView = itemView.findViewById(R.id.h_f3_b_title);
        }

        /**
         * Static wrapper used by onActivityResult to redraw a remembered item.
         */
        public static void refreshHolder(PoemItemHolder holder) {
            holder.updateFavState();
        }

        final ChapterListFragment outerFragment() {
            return ChapterListFragment.this;
        }

        /**
         * Reads the favorite flag for the bound srId, sets the accent or black text color, and
         * installs the long-press listener for the opposite action; poet must be bound first.
         */
        public final void updateFavState() {
            if (dbHelper.isFavorite(poet.srId)) {
                favView.setTextColor(getResources().getColor(R.color.colorAccent, null));
                panel.setOnLongClickListener(new PoemRemoveFavListener());
            } else {
                favView.setTextColor(getResources().getColor(R.color.text_black, null));
                panel.setOnLongClickListener(new PoemAddFavListener());
            }
        }

        public class PoemOpenClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Stored before launching so onActivityResult knows which item to refresh.
                outerFragment().pendingHolder = PoemItemHolder.this;
                Intent intent = new Intent(context, SrActivity.class);
                intent.putExtra("srId", poet.srId)
                        .putExtra("srName", poet.srName)
                        .putExtra("srJs", poet.srJs)
                        .putExtra("cd", poet.srCd);
                // Request code 1 is the one onActivityResult checks.
                outerFragment().startActivityForResult(intent, 1);
            }
        }


        public class PoemAddFavListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
                // 长按添加收藏
                outerFragment().dbHelper.addFavorite(poet.srId);
                // The color and listener are set directly instead of re-reading the database;
                // swapping the listener makes the next long press undo this one.
                favView.setTextColor(outerFragment().getResources().getColor(R.color.colorAccent, null));
                panel.setOnLongClickListener(new PoemRemoveFavListener());
                // Returning true consumes the long press, so the click listener does not also open
                // the item.
                return true;
            }
        }

        public class PoemRemoveFavListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
                // 长按删除收藏
                outerFragment().dbHelper.removeFavorite(poet.srId);
                // Mirror of the add listener: the black color and the add action are restored.
                favView.setTextColor(outerFragment().getResources().getColor(R.color.text_black, null));
                panel.setOnLongClickListener(new PoemAddFavListener());
                return true;
            }
        }
    }

    /**
     * Holder of the item last opened; it stays set after the result arrives.
     */
    public PoemItemHolder pendingHolder;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from the item screen (request 1) with result code 1 triggers a redraw; any
        // other result leaves the colors as they are.
        if (requestCode == 1) {
            if (resultCode == 1) {
                if (pendingHolder != null) {
                    PoemItemHolder.refreshHolder(pendingHolder);
                }
            }
        }
    }
}
