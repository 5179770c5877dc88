/*
 * Shows a two-level browser backed by the local database. First comes a two-column grid of
 * categories from the ssd_root table. A tap gives a vertical list of that category's poems from
 * FavoriteDb.getSdList, under a header holding the title, the row count and a star. Favorite state
 * lives in FavoriteDb and is shown in three places: a marker on each category, a marker on each
 * poem, and the header star for the open category. onCreateView loads the categories once and
 * calls setup, which swaps layout manager and adapter and then redraws the header. Opening a poem
 * remembers its holder so onActivityResult can redraw its marker.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanor.poem.HUAWEI.Activity3F.PoemActivity;
import com.zaldanor.poem.HUAWEI.R;

import app.data.FavoriteDb;
import app.data.KeyValue;
import app.data.PoemItem;

import java.util.ArrayList;
import java.util.List;

public class PoemListFragment extends Fragment {

    public RecyclerView recyclerView;
    public FrameLayout headerLayout;

    public Context context;
    public FavoriteDb dbHelper;

    /**
     * Category rows as (sd_id, sd_1) pairs, loaded once and reused whenever setup returns to the
     * category grid.
     */
    public List<KeyValue> items;
    /**
     * Number of poems in the open list, written by the PoemListAdapter constructor and read by its
     * getItemCount and the header title.
     */
    public int count;

    /**
     * 1 for categories, 2 for a poem list; the initial 0 is treated as 1.
     */
    public int layoutMode;
    /**
     * Id and title of the open category; keyId is also the id whose favorite state the header star
     * shows.
     */
    public String keyId, titleText;
    public TextView titleView;
    /**
     * Header star that toggles the open category's favorite.
     */
    public TextView favView;

    public static void reload(PoemListFragment fragment, int fragmentLayoutMode, String keyId, String titleText) {
        fragment.setup(fragmentLayoutMode, keyId, titleText);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_2, container, false);
        context = getActivity();
        dbHelper = FavoriteDb.getInstance(context);
        context.getSharedPreferences("XmlSettings", Context.MODE_PRIVATE);

        List<KeyValue> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Reads every ssd_root row in the order the database returns them.
            cursor = dbHelper.readDb.query("ssd_root", null, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    KeyValue item = new KeyValue();
                    item.key = cursor.getString(cursor.getColumnIndex("sd_id"));
                    item.value = cursor.getString(cursor.getColumnIndex("sd_1"));
                    list.add(item);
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
        items = list;
        recyclerView = rootView.findViewById(R.id.f2_rv);
        headerLayout = rootView.findViewById(R.id.f2_head);
        titleView = rootView.findViewById(R.id.f2_title);
        favView = rootView.findViewById(R.id.f2_fav);
        // Reuses the stored mode and key, so a new view starts on the categories and a recreated
        // one returns to the last screen; the views above must be found first.
        setup(layoutMode, keyId, titleText);
        return rootView;
    }

    /**
     * Redraws the header from layoutMode: it is hidden for categories, and otherwise shows the
     * title with count and a filled or hollow star. Each star tap changes the database and calls
     * this method again, which installs the opposite listener. With 5 poems and keyId not a
     * favorite, the header reads "title (5)" with ☆, and one tap adds the favorite and turns it to
     * ★.
     */
    public final void updateFavButton() {
        if (layoutMode == 1) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            titleView.setText(titleText + " (" + count + ")");
            if (dbHelper.isFavorite(keyId)) {
                favView.setText("★");
                favView.setOnClickListener(v -> {
                    // 取消收藏
                    dbHelper.removeFavorite(keyId);
                    updateFavButton();
                });
            } else {
                favView.setText("☆");
                favView.setOnClickListener(v -> {
                    // 添加收藏
                    dbHelper.addFavorite(keyId);
                    updateFavButton();
                });
            }
        }
    }

    /**
     * Mode 0 or 1 shows the category grid, and any other value loads the poems of keyId into a
     * vertical list. updateFavButton runs last because the title reads count, which the poem
     * adapter's constructor sets.
     */
    public final void setup(int fragmentLayoutMode, String keyId, String titleText) {
        this.keyId = keyId;
        this.titleText = titleText;

        if (fragmentLayoutMode == 1 || fragmentLayoutMode == 0) {
            layoutMode = 1;
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setAdapter(new CategoryAdapter(items));
        } else {
            layoutMode = 2;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // This local list shadows the items field, so the category rows stay intact for a
            // later return to mode 1.
            List<PoemItem> items = dbHelper.getSdList(keyId);
            recyclerView.setAdapter(new PoemListAdapter(items));
        }
        updateFavButton();
    }

    public class CategoryAdapter extends RecyclerView.Adapter {
        public List<KeyValue> categories;

        public CategoryAdapter(List<KeyValue> categories) {
            this.categories = categories;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new CategoryHolder(inflater.inflate(R.layout.holder_f2_a, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CategoryHolder categoryHolder = (CategoryHolder) holder;
            categoryHolder.category = categories.get(position);
            categoryHolder.titleView.setText(categoryHolder.category.value);

            // The marker and long-press action are chosen from the database on every bind, since a
            // recycled holder may have shown another category.
            if (categoryHolder.outerFragment().dbHelper.isFavorite(categoryHolder.category.key)) {
                categoryHolder.favView.setVisibility(View.VISIBLE);
                categoryHolder.panel.setOnLongClickListener(categoryHolder.new CategoryRemoveFavListener());
            } else {
                categoryHolder.favView.setVisibility(View.GONE);
                categoryHolder.panel.setOnLongClickListener(categoryHolder.new CategoryAddFavListener());
            }
            // The open listener reads the holder's category at click time, not at bind time.
            categoryHolder.panel.setOnClickListener(categoryHolder.new CategoryOpenClickListener());
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView favView;

        public LinearLayout panel;
        public KeyValue category;

        public CategoryHolder(View itemView) {
            super(itemView);
            panel = itemView.findViewById(R.id.h_f2_a_pan);
            titleView = itemView.findViewById(R.id.h_f2_a_title);
            favView = itemView.findViewById(R.id.h_f2_a_fav);
        }

        final PoemListFragment outerFragment() {
            return PoemListFragment.this;
        }

        public class CategoryOpenClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Opens the poem list for this category, with its key as the query id and its
                // value as the header title.
                PoemListFragment.reload(outerFragment(), 2, category.key, category.value);
            }
        }

        public class CategoryAddFavListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
                // 长按添加收藏
                outerFragment().dbHelper.addFavorite(category.key);
                // Updates the marker and swaps the listener without re-reading the database, so
                // the next long press undoes this one; returning true keeps the tap listener from
                // firing.
                favView.setVisibility(View.VISIBLE);
                panel.setOnLongClickListener(new CategoryRemoveFavListener());
                return true;
            }
        }

        public class CategoryRemoveFavListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
                // 长按删除收藏
                outerFragment().dbHelper.removeFavorite(category.key);
                // Mirror of the add listener: the marker is hidden and the add action restored.
                favView.setVisibility(View.GONE);
                panel.setOnLongClickListener(new CategoryAddFavListener());
                return true;
            }
        }
    }

    public class PoemListAdapter extends RecyclerView.Adapter {
        public List<PoemItem> poems;

        public PoemListAdapter(List<PoemItem> poems) {
            this.poems = poems;
            // Writes the fragment-wide count read by getItemCount and the header title.
            count = poems.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new FavPoemHolder(inflater.inflate(R.layout.holder_f2_b, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FavPoemHolder favPoemHolder = (FavPoemHolder) holder;
            favPoemHolder.poem = poems.get(position);
            favPoemHolder.titleView.setText(favPoemHolder.poem.title);
            // The second line joins two fields with a separator, so cd "A" and sr "B" give "A |
            // B".
            favPoemHolder.byView.setText(favPoemHolder.poem.cd + " | " + favPoemHolder.poem.sr);
            // The marker and long-press action follow the database's current state for this gsId.
            favPoemHolder.updateFavState();
            favPoemHolder.panel.setOnClickListener(favPoemHolder.new PoemOpenClickListener());
        }

        @Override
        public int getItemCount() {
            return count;
        }

    }

    public class FavPoemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView byView;
        public TextView favView;

        public LinearLayout panel;
        public PoemItem poem;

        public FavPoemHolder(View itemView) {
            super(itemView);
            panel = itemView.findViewById(R.id.h_f2_b_pan);
            titleView = itemView.findViewById(R.id.h_f2_b_title);
            byView = itemView.findViewById(R.id.h_f2_b_by);
            favView = itemView.findViewById(R.id.h_f2_b_fav);
        }

        public static void refreshHolder(FavPoemHolder holder) {
            holder.updateFavState();
        }

        final PoemListFragment outerFragment() {
            return PoemListFragment.this;
        }

        /**
         * Needs poem bound first; it shows the marker and remove action for a favorite gsId, and
         * otherwise hides the marker and installs add.
         */
        public final void updateFavState() {
            if (dbHelper.isFavorite(poem.gsId)) {
                favView.setVisibility(View.VISIBLE);
                panel.setOnLongClickListener(new PoemRemoveFavListener());
            } else {
                favView.setVisibility(View.GONE);
                panel.setOnLongClickListener(new PoemAddFavListener());
            }
        }

        public class PoemOpenClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Remembered before launching so a result can refresh this row.
                outerFragment().pendingHolder = FavPoemHolder.this;
                Intent intent = new Intent(context, PoemActivity.class);
                intent.putExtra("gs_id", poem.gsId);
                // Request code 2 is the one onActivityResult checks; only gs_id is passed to the
                // poem screen.
                outerFragment().startActivityForResult(intent, 2);
            }
        }


        public class PoemAddFavListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
                // 长按添加收藏
                outerFragment().dbHelper.addFavorite(poem.gsId);
                // Changes the marker and listener directly; returning true consumes the long press
                // so the row is not also opened.
                favView.setVisibility(View.VISIBLE);
                panel.setOnLongClickListener(new PoemRemoveFavListener());
                return true;
            }
        }

        public class PoemRemoveFavListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
                // 长按删除收藏
                outerFragment().dbHelper.removeFavorite(poem.gsId);
                // Mirror of the add listener: the marker is hidden and the add action restored.
                favView.setVisibility(View.GONE);
                panel.setOnLongClickListener(new PoemAddFavListener());
                return true;
            }
        }
    }

    /**
     * Holder of the poem last opened; it is not cleared after use.
     */
    public FavPoemHolder pendingHolder;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 2 with result code 1 redraws the remembered row from the database.
        if (requestCode == 2) {
            if (resultCode == 1) {
                if (pendingHolder != null) {
                    FavPoemHolder.refreshHolder(pendingHolder);
                }
            }
        }
    }


}
