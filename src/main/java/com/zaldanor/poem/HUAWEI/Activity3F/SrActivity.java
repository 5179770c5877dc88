/*
 * Lists the poems of one group: onCreate reads the group's srId, srName, cd and the HTML text
 * passed as "srJs" from the intent, loads the group's rows from the "sgs" table, and hands them to
 * SrAdapter. The adapter shows one header row that renders that HTML, followed by one row per
 * poem. The star in the title bar toggles the group's favourite state in FavoriteDb and sets
 * result 1 for the caller. Each poem row toggles its own favourite on long press. A tap opens
 * PoemActivity for result, and the tapped holder is kept in pendingHolder so onActivityResult can
 * refresh only that row.
 */
package com.zaldanor.poem.HUAWEI.Activity3F;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.FavoriteDb;
import app.data.PoemEntry;

import com.zaldanor.poem.HUAWEI.R;

import java.util.ArrayList;
import java.util.List;

public class SrActivity extends AppCompatActivity {
    public Context context;
    public FavoriteDb db;
    public List<PoemEntry> items;
    public RecyclerView recyclerView;
    /**
     * Number of poem entries, not counting the header row; it is set by the SrAdapter constructor
     * and shown in the title.
     */
    public int itemCount;
    public TextView titleView;
    public TextView favView;
    public String srId;
    public String srName;
    public String cd;
    public String contentHtml;
    public SrViewHolder pendingHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sr);
        this.context = this;
        db = FavoriteDb.getInstance(this);
        Intent intent = getIntent();
        srId = intent.getStringExtra("srId");
        srName = intent.getStringExtra("srName");
        contentHtml = intent.getStringExtra("srJs");
        cd = intent.getStringExtra("cd");
        // Load the entries of the "sgs" table that belong to srId; errors leave the list as far as it got
        ArrayList<PoemEntry> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // All columns of the rows whose sr_id equals the srId extra, in whatever order the
            // database returns them.
            cursor = db.readDb.query("sgs", null, "sr_id = ?", new String[]{srId}, null, null, null, null);
            // On an empty result moveToFirst is false, so the list stays empty and only the header
            // row is shown.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PoemEntry entry = new PoemEntry();
                    entry.title = cursor.getString(cursor.getColumnIndex("title"));
                    entry.gsId = cursor.getString(cursor.getColumnIndex("gs_id"));
                    list.add(entry);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        items = list;
        Window window = getWindow();
        // Colours the status bar with R.color.back, and the light-status-bar flag switches its
        // icons to a dark tint.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.back, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        recyclerView = findViewById(R.id.sr_rv);
        titleView = findViewById(R.id.sr_title);
        favView = findViewById(R.id.sr_fav);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter must be built before refreshView, because its constructor sets itemCount,
        // which the title reads.
        SrAdapter adapter = new SrAdapter(items);
        recyclerView.setAdapter(adapter);
        refreshView();
    }

    public final void refreshView() {
        // For example, srName "A", cd "B" and 5 entries give "A · B (5)".
        titleView.setText(srName + " · " + cd + " (" + itemCount + ")");
        if (db.isFavorite(srId)) {
            favView.setText("★");
            // Each click flips the stored state, and refreshView then installs the opposite
            // listener, so the star and its action stay in step.
            favView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    db.removeFavorite(srId);
                    // Result 1 tells the caller that the group's favourite state was changed on
                    // this screen.
                    setResult(1);
                    refreshView();
                }
            });
        } else {
            favView.setText("☆");
            favView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    db.addFavorite(srId);
                    setResult(1);
                    refreshView();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == 1) {
                // pendingHolder is set by OpenPoemListener before the poem screen opens; result 1
                // from that screen refreshes only that row's favourite mark. A screen recreated
                // meanwhile has none, and binds its rows afresh.
                if (pendingHolder != null) {
                    pendingHolder.bindFavorite();
                }
            }
        }
    }

    public class SrAdapter extends RecyclerView.Adapter {
        public List<PoemEntry> items;
        public SrAdapter(List<PoemEntry> items) {
            this.items = items;
            itemCount = items.size();
        }
        @Override
        public int getItemCount() {
            // One extra row for the header. With 3 entries there are 4 rows, and position 2 maps
            // to items.get(1).
            return itemCount + 1;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.holder_sr, parent, false);
            return new SrViewHolder(view);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SrViewHolder h = (SrViewHolder) holder;
            if (position == 0) {
                h.bind(null, true);
            } else {
                h.bind(items.get(position - 1), false);
            }
        }
    }

    public class SrViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout panel;
        public TextView titleView, byView, jsView, favView;
        public PoemEntry item;

        public SrViewHolder(View view) {
            super(view);
            panel = view.findViewById(R.id.h_sr_pan);
            titleView = view.findViewById(R.id.h_sr_title);
            byView = view.findViewById(R.id.h_sr_by);
            jsView = view.findViewById(R.id.h_sr_js);
            favView = view.findViewById(R.id.h_sr_fav);
        }

        public void bind(PoemEntry item, boolean isHeader) {
            // Holders are recycled between the header and the poem rows, so each branch sets the
            // visibility of both panel and jsView.
            if (isHeader) {
                panel.setVisibility(View.GONE);
                jsView.setVisibility(View.VISIBLE);
                if (contentHtml == null || contentHtml.equals("")) {
                    jsView.setText("……");
                } else {
                    jsView.setVisibility(View.VISIBLE);
                    // Drops non-breaking-space entities, turns "NN" into line breaks, shortens
                    // four ideographic spaces to two, and starts a new line after a full stop
                    // followed by two ideographic spaces, before the text is parsed as HTML.
                    String text = contentHtml.replace("&nbsp;", "")
                            .replace("NN", "<br/>")
                            .replace("　　　　", "　　")
                            .replace("。　　", "。<br/>　　");
                    jsView.setText(Html.fromHtml(text));
                }
            } else {
                // item must be set here before bindFavorite, which reads item.gsId.
                this.item = item;
                jsView.setVisibility(View.GONE);
                panel.setVisibility(View.VISIBLE);
                titleView.setText(this.item.title);
                byView.setText(cd + " | " + srName);
                panel.setOnClickListener(new OpenPoemListener());
                bindFavorite();
            }
        }

        /**
         * Shows the mark and picks the matching long-press action from the stored state. It is
         * also called from onActivityResult after PoemActivity may have changed that state.
         */
        public void bindFavorite() {
            if (db.isFavorite(item.gsId)) {
                favView.setVisibility(View.VISIBLE);
                panel.setOnLongClickListener(new FavRemoveListener());
            } else {
                favView.setVisibility(View.GONE);
                panel.setOnLongClickListener(new FavAddListener());
            }
        }

        public class FavRemoveListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View view) {
                // Each listener replaces itself with its opposite, so the next long press undoes
                // this one. Returning true consumes the press, so the click listener does not also
                // fire.
                db.removeFavorite(item.gsId);
                favView.setVisibility(View.GONE);
                panel.setOnLongClickListener(new FavAddListener());
                return true;
            }
        }

        public class FavAddListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View view) {
                db.addFavorite(item.gsId);
                favView.setVisibility(View.VISIBLE);
                panel.setOnLongClickListener(new FavRemoveListener());
                return true;
            }
        }

        public class OpenPoemListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // Request code 2 and this saved holder are what onActivityResult matches when
                // PoemActivity returns.
                pendingHolder = SrViewHolder.this;
                Intent intent = new Intent(context, PoemActivity.class);
                intent.putExtra("gs_id", item.gsId);
                startActivityForResult(intent, 2);
            }
        }
    }
}
