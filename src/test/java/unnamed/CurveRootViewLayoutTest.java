package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
/** Chart layout: a column shares its height by weight after margins, children align and draw. */
public class CurveRootViewLayoutTest {
    @Test
    public void layout() {
        CurveRootView root = new CurveRootView();
        CurveRootView.LayoutParams rp = new CurveRootView.LayoutParams();
        rp.width = -1; rp.height = -1;
        root.setLayoutParams(rp);
        root.setOrientation(1);
        CurveRootView a = new CurveRootView();
        CurveRootView.LayoutParams ap = new CurveRootView.LayoutParams();
        ap.width = -1; ap.height = -1; ap.weight = 66;
        a.setLayoutParams(ap);
        CurveRootView b = new CurveRootView();
        CurveRootView.LayoutParams bp = new CurveRootView.LayoutParams();
        bp.width = -1; bp.height = -1; bp.weight = 33; bp.topMargin = 10;
        b.setLayoutParams(bp);
        CurveImageView img = new CurveImageView(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        CurveRootView.LayoutParams ip = new CurveRootView.LayoutParams();
        ip.alignRight = true;
        img.setLayoutParams(ip);
        a.addChild(img);
        root.addChild(a);
        root.addChild(b);
        root.measure(300, 310);
        root.layoutChildren();
        root.layoutCurves(0, 0);
        assertEquals(300, root.width);
        assertEquals(200, a.height);
        assertEquals(100, b.height);
        assertEquals(210, b.top);
        assertEquals(280, img.left);
        assertEquals(20, img.width);
        Canvas c = new Canvas(Bitmap.createBitmap(300, 310, Bitmap.Config.ARGB_8888));
        root.drawChildren(0, 0, c);
        assertEquals(root, a.getParentElement());
    }
}
