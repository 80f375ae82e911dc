package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the recommended apps for HXRecommendApp and hands them to its listener. No address for
 * the list is configured in this build, so the list it hands on is empty; an icon is read from the
 * app's cache when one was saved under the app's id.
 */
public class RecommendAppLoader {

    public interface DataListener {
        void onDataLoaded(List<RecommendAppInfo> datalist);
    }

    private final Context context;
    private DataListener listener;

    public RecommendAppLoader(Context context) {
        this.context = context;
    }

    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public void requestData() {
        if (listener != null) {
            listener.onDataLoaded(new ArrayList<RecommendAppInfo>());
        }
    }

    public Bitmap getAppIcon(RecommendAppInfo info) {
        File icon = new File(context.getCacheDir(), "recommend_" + info.getId() + ".png");
        return icon.exists() ? BitmapFactory.decodeFile(icon.getPath()) : null;
    }
}
