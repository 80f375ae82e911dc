/*
 * Maps five curve type constants to layout resources and inflates the matching CurveSurfaceView.
 * The three history types share one layout, so they differ only in the type number the caller
 * passes.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.plat.android.R;

public class CurveViewFactory {
	
	public static final int TYPE_FENSHI = 0;
	public static final int TYPE_FIVE_FENSHI = 1;
	public static final int TYPE_HISTORY_FENSHI_A = 2;
	public static final int TYPE_HISTORY_FENSHI_B = 3;
	public static final int TYPE_HISTORY_FENSHI_C = 4;
	
	private static final int VIEW_TYPE_COUNT = 5;
	
	private static final int[] LAYOUT_IDS = new int[VIEW_TYPE_COUNT];
	
	static {
		LAYOUT_IDS[TYPE_FENSHI] = R.layout.curveview_graph_fenshi_gz;
		LAYOUT_IDS[TYPE_FIVE_FENSHI] = R.layout.curveview_graph_fivefenshi_gz;
		LAYOUT_IDS[TYPE_HISTORY_FENSHI_A] = R.layout.curveview_graph_historyfenshi_gz;
		LAYOUT_IDS[TYPE_HISTORY_FENSHI_B] = R.layout.curveview_graph_historyfenshi_gz;
		LAYOUT_IDS[TYPE_HISTORY_FENSHI_C] = R.layout.curveview_graph_historyfenshi_gz;
	}
	
	public static CurveSurfaceView createCurveView(Context context, int curveType) {
		// Valid types are 0 to 4. Anything else, such as 5 or -1, throws before inflating.
		if (curveType < 0 || curveType > VIEW_TYPE_COUNT - 1) {
			throw new IndexOutOfBoundsException("index error!");
		}
		
		// Inflating with a null parent means the root's layout parameters are not applied. The
		// cast fails if the layout root is not a CurveSurfaceView.
		return (CurveSurfaceView)LayoutInflater.from(context).inflate(LAYOUT_IDS[curveType], null);
	}
	
}
