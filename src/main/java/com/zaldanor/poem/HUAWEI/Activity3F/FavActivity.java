/*
 * Lists the user's saved favorites from FavoriteDb in one of three shapes, chosen by the "mod"
 * intent extra: "gs" is a one-column list of title and author, "sd" a two-column grid of titles,
 * and "sr" a four-column grid of names. refreshList reloads the favorites and installs a fresh
 * adapter and a title carrying the item count. Tapping an item starts a detail activity for a
 * result with request code 1, 2 or 3. Any result code of 1 coming back reloads the list, so
 * changes made there show up here.
 */
package com.zaldanor.poem.HUAWEI.Activity3F;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.FavoriteDb;
import app.data.FavoriteLists;
import app.data.SrInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.poem.HUAWEI.R;

import java.util.List;

public class FavActivity extends AppCompatActivity { // Favorite Activity

    // UI Block
    public TextView titleText;
    public RecyclerView recyclerView;

    // Logic Block
    public Context context;
    /**
     * Obtained through FavoriteDb.getInstance; it is used both to load the favorite keys and to
     * look up each key's display text while binding.
     */
    public FavoriteDb poemRepo;

    /**
     * Read once from the "mod" extra. refreshList calls equals on it, so the launching intent must
     * supply it. A value other than "gs", "sd" or "sr" leaves the list without a layout manager or
     * adapter and leaves the title untouched.
     */
    public String mode;
    public FavoriteLists favorites;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks only the result code, not which of the three request codes came back, so any
        // detail screen that returns 1 triggers a full reload.
        if (resultCode == 1) refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);

        // Basic Info
        context = this;
        poemRepo = FavoriteDb.getInstance(this);
        Intent intent = getIntent();
        mode = intent.getStringExtra("mod");

        // Status Bar
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.back,null)); //status bar or the time bar at the top
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //set status text dark

        // Content
        titleText = findViewById(R.id.fav_title);
        recyclerView = findViewById(R.id.fav_rv);
        // Runs after the views are found, because refreshList writes to both titleText and
        // recyclerView.
        refreshList();

    }

    @SuppressLint("SetTextI18n")
    public final void refreshList() {
        // Fetches a new snapshot on every call. Each adapter keeps the list from the snapshot it
        // was built with, so a later change shows only after the next refresh.
        favorites = poemRepo.getFavorites();
        if (mode.equals("gs")) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new GsAdapter(favorites.sgsItems));
            // With three saved items the title reads "古文收藏 (3)"; the other two modes use the same
            // "label (count)" form.
            titleText.setText(new StringBuilder("古文收藏 (").append(favorites.sgsItems.size()).append(")").toString());
        } else if (mode.equals("sd")) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setAdapter(new SdAdapter(favorites.ssdItems));
            titleText.setText(new StringBuilder("诗单收藏 (").append(favorites.ssdItems.size()).append(")").toString());
        } else if (mode.equals("sr")) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setAdapter(new SrAdapter(favorites.ssrItems));
            titleText.setText(new StringBuilder("诗人收藏 (").append(favorites.ssrItems.size()).append(")").toString());
        }
    }

    // ----- Adapters & Viewholders -----
    public class GsAdapter extends RecyclerView.Adapter {
        public List<String> items;

        public GsAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The adapter uses the raw RecyclerView.Adapter type, so holders arrive as plain
            // ViewHolder. The cast holds because onCreateViewHolder below only ever creates
            // GsHolder.
            GsHolder gsHolder = (GsHolder) holder;

            // Stored on the holder because the click listener reads key at tap time. A recycled
            // holder is rebound with a new key, so a tap opens the item currently shown.
            gsHolder.key = items.get(position);

            // The returned array is read as the title at index 0 and the author at index 1.
            String[] str = poemRepo.getSgsInfo(gsHolder.key);
            gsHolder.titleView.setText(str[0]);
            gsHolder.authorView.setText(str[1]);
            // A new listener is attached on every bind. It is an inner instance of this holder, so
            // it reads the holder's key field rather than a copy.
            gsHolder.panel.setOnClickListener(gsHolder.new GsClickListener());

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing parent with attachToRoot false gives the row the parent's layout params and
            // leaves the attaching to RecyclerView.
            return new GsHolder(inflater.inflate(R.layout.holder_f2_b, parent, false));
        }

    }

    public class GsHolder extends RecyclerView.ViewHolder {
        public String key;
        public LinearLayout panel;
        public TextView titleView;
        public TextView authorView;
        public TextView favView;

        public GsHolder(View itemView) {
            super(itemView);
            panel = itemView.findViewById(R.id.h_f2_b_pan);
            titleView = itemView.findViewById(R.id.h_f2_b_title);
            authorView = itemView.findViewById(R.id.h_f2_b_by);
            favView = itemView.findViewById(R.id.h_f2_b_fav);
            // The favorite marker in this row layout is hidden on this screen.
            favView.setVisibility(View.GONE);
        }

        public class GsClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PoemActivity.class);
                intent.putExtra("gs_id", key);
                // Request code 1; on return, a result code of 1 reloads the list in
                // onActivityResult.
                startActivityForResult(intent, 1);
            }
        }
    }

    public class SdAdapter extends RecyclerView.Adapter {
        public List<String> items;

        public SdAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Same cast as in GsAdapter: onCreateViewHolder here only creates SdHolder.
            SdHolder sdHolder = (SdHolder) holder;

            sdHolder.key = items.get(position);

            // The stored key is a lookup id; getSdRoot turns it into the text shown.
            sdHolder.titleView.setText(poemRepo.getSdRoot(sdHolder.key));
            sdHolder.panel.setOnClickListener(sdHolder.new SdClickListener());


        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new SdHolder(inflater.inflate(R.layout.holder_f2_a, parent, false));
        }

    }

    public class SdHolder extends RecyclerView.ViewHolder {
        public String key;
        public LinearLayout panel;
        public TextView titleView;
        public TextView favView;

        public SdHolder(View itemView) {
            super(itemView);
            panel = itemView.findViewById(R.id.h_f2_a_pan);
            titleView = itemView.findViewById(R.id.h_f2_a_title);
            favView = itemView.findViewById(R.id.h_f2_a_fav);
            // The favorite marker in this grid layout is hidden here as well.
            favView.setVisibility(View.GONE);
        }

        public class SdClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SdActivity.class);
                intent.putExtra("sd_id", key);
                // Request code 2; as with the others, only a result code of 1 triggers a reload.
                startActivityForResult(intent, 2);
            }
        }
    }

    public class SrAdapter extends RecyclerView.Adapter {
        public List<String> items;

        public SrAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SrHolder srHolder = (SrHolder) holder;

            srHolder.key = items.get(position);
            // Only the name is shown here; the full record is fetched at tap time in
            // SrClickListener.
            srHolder.titleView.setText(poemRepo.getSrName(srHolder.key));
            srHolder.panel.setOnClickListener(srHolder.new SrClickListener());

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new SrHolder(inflater.inflate(R.layout.holder_f3_b, parent, false));
        }

    }

    public class SrHolder extends RecyclerView.ViewHolder {
        public String key;
        public TextView titleView;
        /**
         * A FrameLayout, unlike the LinearLayout panels of the other two holders, matching the
         * holder_f3_b layout.
         */
        public FrameLayout panel;

        public SrHolder(View itemView) {
            super(itemView);
            panel = itemView.findViewById(R.id.h_f3_b_pan);
            titleView = itemView.findViewById(R.id.h_f3_b_title);
        }

        public class SrClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Loads the detail record at tap time using the holder's current key, then
                // forwards its four fields as the srId, srName, srJs and cd extras.
                SrInfo srInfo = poemRepo.getSrDetail(key);
                Intent intent = new Intent(context, SrActivity.class);
                intent.putExtra("srId", srInfo.srId)
                        .putExtra("srName", srInfo.srName)
                        .putExtra("srJs", srInfo.srJs)
                        .putExtra("cd", srInfo.srCd);
                // Request code 3; a result code of 1 on return reloads the list.
                startActivityForResult(intent, 3);
            }
        }
    }

}
