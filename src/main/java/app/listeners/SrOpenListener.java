/*
 * Looks up the current poem's ssr row through the activity's FavoriteDb and starts SrActivity with
 * its id, name, js and cd as extras. The activity is started for a result with request code 1.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.data.SrInfo;
import com.zaldanor.poem.HUAWEI.Activity3F.PoemActivity;
import com.zaldanor.poem.HUAWEI.Activity3F.SrActivity;

public class SrOpenListener implements View.OnClickListener {

    public final PoemActivity activity;
    public SrOpenListener(PoemActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Needs readDb to be open already; otherwise getSrDetail returns an SrInfo whose fields
        // are all null.
        SrInfo srInfo = activity.database.getSrDetail(activity.currentPoem.srId);

        Intent intent = new Intent(activity.context, SrActivity.class);
        intent.putExtra("srId",srInfo.srId)
                .putExtra("srName",srInfo.srName)
                .putExtra("srJs",srInfo.srJs)
                .putExtra("cd",srInfo.srCd);
        activity.startActivityForResult(intent, 1);
    }
}
