/*
 * Shows a dialog-style screen in one of two layouts chosen by the "mod" extra. In mode 0, which is
 * also the default when the extra is absent, the lower panel is hidden and the close icon remains.
 * In any other mode the close icon is hidden and the ok and no buttons remain. Every button leaves
 * through onBackPressed, and only the no button sets result 4 first, which lets the caller tell
 * that choice apart.
 */
package com.zaldanor.poem.HUAWEI.Activity3F;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.poem.HUAWEI.R;

public class YsqActivity extends AppCompatActivity {

    public Context context;
    public ImageView closeButton;
    public TextView okButton;
    public TextView noButton;
    public LinearLayout downPanel;
    public int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysq);
        this.context = this;
        this.mode = getIntent().getIntExtra("mod", 0);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.back, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        this.closeButton = findViewById(R.id.ysq_close);
        this.downPanel = findViewById(R.id.ysq_down);
        this.okButton = findViewById(R.id.ysq_ok);
        this.noButton = findViewById(R.id.ysq_no);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before onBackPressed finishes the screen, so the caller
                // receives 4.
                setResult(4);
                onBackPressed();
            }
        });
        if (this.mode == 0) {
            this.downPanel.setVisibility(View.GONE);
        } else {
            this.closeButton.setVisibility(View.GONE);
        }
    }
}
