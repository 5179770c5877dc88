/*
 * Lists the poems of one sd entry named by the "sd_id" extra: the title comes from getSdRoot and
 * the rows from getSdList, each row showing the title, "cd | sr" and a favorite marker. Tapping a
 * row records its holder and opens PoemActivity with request code 2, while a long press toggles
 * that poem's favorite in place. The header star toggles the sd entry's own favorite and sets
 * result 1 for the caller. Row markers and the header both read their state from FavoriteDb.
 */
package com.zaldanor.poem.HUAWEI.Activity3F;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.poem.HUAWEI.R;

import app.data.FavoriteDb;
import app.data.PoemItem;

import java.util.List;

public class SdActivity extends AppCompatActivity {

    public Context context;
    public FavoriteDb database;
    public String sdId;
    public String sdTitle;
    /**
     * Filled by PoemAdapter's constructor and used both for the header count and as the adapter's
     * item count.
     */
    public int poemCount;
    /**
     * Holder of the row last tapped, so its marker can be refreshed when PoemActivity returns.
     */
    public PoemHolder poemHolder;
    public TextView titleView;
    public TextView favView;
    public RecyclerView recyclerView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the row last opened (recorded in poemHolder) is refreshed after PoemActivity
        // reports a favorite change; a screen recreated meanwhile has none and binds its rows
        // afresh.
        if (requestCode == 2 && resultCode == 1 && poemHolder != null) {
            PoemHolder.refresh(poemHolder);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sd);

        context = this;
        database = FavoriteDb.getInstance(context);
        sdId = getIntent().getStringExtra("sd_id");
        sdTitle = database.getSdRoot(sdId);

        Window w = this.getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(getResources().getColor(R.color.back, null));  //状态栏颜色
        w.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        recyclerView = findViewById(R.id.sd_rv);
        titleView = findViewById(R.id.sd_title);
        favView = findViewById(R.id.sd_fav);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter must be built before updateHeader because its constructor fills poemCount;
        // in the other order the header would show a count of 0.
        recyclerView.setAdapter(new PoemAdapter(database.getSdList(sdId)));

        updateHeader();

    }

    /**
     * Redraws the title with its count; for example, title "A" with 12 poems shows "A (12)". It
     * then rebinds the star, whose click toggles sdId in FavoriteDb, calls this method again to
     * flip the glyph and listener, and sets result 1.
     */
    public final void updateHeader() {
        titleView.setText(sdTitle + " (" + poemCount + ")");

        if (database.isFavorite(sdId)) {
            favView.setText("\u2605");
            favView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    database.removeFavorite(sdId);
                    updateHeader();
                    setResult(1);
                }
            });
        } else {
            favView.setText("\u2606");
            favView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    database.addFavorite(sdId);
                    updateHeader();
                    setResult(1);
                }
            });
        }

    }

    /**
     * A non-static inner class, so it can read context and write the activity's poemCount.
     */
    public class PoemAdapter extends RecyclerView.Adapter {

        public List<PoemItem> poems;

        public PoemAdapter(List<PoemItem> poems) {
            this.poems = poems;
            // poems must be non-null; the count is fixed here, so later changes to the list are
            // not reflected in getItemCount.
            poemCount = poems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.holder_f2_b, parent, false);
            return new PoemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // onCreateViewHolder creates only PoemHolder instances, so the cast holds.
            PoemHolder poemHolder = (PoemHolder) holder;
            poemHolder.poem = poems.get(position);
            poemHolder.titleView.setText(poemHolder.poem.title);

            poemHolder.authorView.setText(poemHolder.poem.cd + " | " + poemHolder.poem.sr);
            // Holders are recycled, so every bind resets the marker, the long-press listener and
            // the tap listener for the newly bound poem.
            poemHolder.updateFavState();
            poemHolder.panLayout.setOnClickListener(poemHolder.new OpenPoemListener());

        }

        @Override
        public int getItemCount() {
            return poemCount;
        }
    }

    public class PoemHolder extends RecyclerView.ViewHolder {

        public LinearLayout panLayout;
        public TextView titleView;
        public TextView authorView;
        public TextView favView;
        public PoemItem poem;

        public PoemHolder(View v) {
            super(v);
            panLayout = v.findViewById(R.id.h_f2_b_pan);
            titleView = v.findViewById(R.id.h_f2_b_title);
            authorView = v.findViewById(R.id.h_f2_b_by);
            favView = v.findViewById(R.id.h_f2_b_fav);
        }

        /**
         * Takes the holder explicitly and re-reads the favorite state for whatever poem the holder
         * is bound to at that moment.
         */
        public static void refresh(PoemHolder holder) {
            holder.updateFavState();
        }

        /**
         * Marker visibility and the long-press action are set as a pair from the database: a
         * favorite shows the marker and a long press removes it, otherwise the marker is gone and
         * a long press adds it.
         */
        public final void updateFavState() {
            if (database.isFavorite(poem.gsId)) {
                favView.setVisibility(View.VISIBLE);
                panLayout.setOnLongClickListener(new UnfavoriteListener());
            } else {
                favView.setVisibility(View.GONE);
                panLayout.setOnLongClickListener(new FavoriteListener());
            }
        }

        public class OpenPoemListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Recording this holder lets onActivityResult refresh just this row once the poem
                // screen reports a change with result 1.
                SdActivity.this.poemHolder = PoemHolder.this;
                Intent intent = new Intent(context, PoemActivity.class);
                intent.putExtra("gs_id", poem.gsId);
                startActivityForResult(intent, 2);
            }
        }

        public class FavoriteListener implements View.OnLongClickListener {


            @Override
            public boolean onLongClick(View v) {
                // Updates the view directly rather than re-reading the database, then swaps in the
                // opposite listener; returning true consumes the long press so no tap follows it.
                SdActivity.this.database.addFavorite(poem.gsId);
                favView.setVisibility(View.VISIBLE);
                panLayout.setOnLongClickListener(new UnfavoriteListener());
                return true;
            }
        }

        public class UnfavoriteListener implements View.OnLongClickListener {

            @Override
            public boolean onLongClick(View v) {
                SdActivity.this.database.removeFavorite(poem.gsId);
                favView.setVisibility(View.GONE);
                panLayout.setOnLongClickListener(new FavoriteListener());
                return true;
            }
        }
    }

}
