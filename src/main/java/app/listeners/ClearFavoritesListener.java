/*
 * Asks for confirmation in a dialog. Only the positive button deletes every row of the favorites
 * table through the activity's FavoriteDb and then shows a toast; the negative button just closes
 * the dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.data.FavoriteDb;
import com.zaldanor.poem.HUAWEI.Activity3F.SettingsActivity;
import com.zaldanor.poem.HUAWEI.R;

public class ClearFavoritesListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public ClearFavoritesListener(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setTitle("提示");
        builder.setMessage("确定要清空全部收藏吗？");
        DialogInterface.OnClickListener clearListener = (dialog, which) -> {
            FavoriteDb database = activity.database;
            try {
                // A null where clause deletes all rows. Any failure, such as writeDb not being
                // opened yet, is ignored and the toast still appears.
                database.writeDb.delete("fff",null,null);
            }catch (Exception ignored){
            }

            Toast toast = Toast.makeText(database.context,"已清空收藏",Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM,0,180);
            toast.show();
        };

        builder.setPositiveButton("确定", clearListener);
        builder.setNegativeButton("取消", null);
        AlertDialog alertDialog = builder.create();
        // getButton returns the buttons only after show() has built the dialog, so both
        // recolorings must follow it.
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorAccent,null));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorAccent,null));

    }
}
