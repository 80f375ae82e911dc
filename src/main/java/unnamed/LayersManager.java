/*
 * Singleton that holds four drawing layers, keyed by the values in LAYER_TYPES, and passes each
 * operation to all of them in array order. Construction builds the layers and then, given a
 * non-null Context, reads pixel sizes from resources into the scrawl and mosaic layers and into
 * TextItem's static settings. draw, updateBounds, resetAll and commitPending walk the keys from 1
 * to 200, so a later key paints over earlier ones. findLayerAt walks them in reverse so the
 * topmost hit wins. release empties the map and drops the singleton, so the next getInstance
 * builds a fresh manager.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.evtanix.plat.android.R;

import java.util.HashMap;

/**
 * 图层管理器<br>
 * 管理图层单例对象
 */
public class LayersManager
{
    /** LOG TAG */
    private static final String TAG = "LayersManager";
    /** 初始容量 */
    private static final int MAP_CAPACITY = 5;
    /** 图层管理器单例对象 */
    private static LayersManager instance;
    /** 图层集合 */
    private HashMap<Integer, DrawItem> layers;//图层集合，每个图层都有唯一的ID
    /** 图层类型，必须递增，表示为图层顺序，layer zOrder */
    private static final int[] LAYER_TYPES = {1, 10, 100, 200};

    /**
     * initLayers has to run first, because loadDimensions looks up layers 10 and 1 by key.
     */
    private LayersManager(Context context)
    {
        // 初始画各个图层
        initLayers();
        loadDimensions(context);
    }

    /**
     * 初始化图层
     */
    private void initLayers()
    {
        layers = new HashMap<Integer, DrawItem>(MAP_CAPACITY);
        // These keys must match LAYER_TYPES, since every loop calls get on each entry of that
        // array and uses the result directly.
        layers.put(1, new MosaicLayer(null, new Rect()));
        layers.put(10, new ScrawlLayer(null, new Rect()));
        layers.put(100, new TextItem(new Rect()));
        layers.put(200, new ImageLayer(new Rect()));
    }

    /**
     * 获取图层管理器单例对象
     * 
     * @return 图层管理器单例
     */
    public static LayersManager getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new LayersManager(context);
        }
        return instance;
    }

    /**
     * 释放资源
     */
    public void release()
    {
        // Each layer frees its own resources before the map itself is cleared.
        for (int i = 0; i < LAYER_TYPES.length; i++)
        {
            layers.get(LAYER_TYPES[i]).release();
        }
        if (null != layers)
        {
            layers.clear();
            layers = null;
        }
        // Clearing the static reference makes the next getInstance construct a new manager with
        // freshly built layers.
        instance = null;
    }

    /**
     * 画图
     * 
     * @param canvas 画图画布
     */
    public void draw(Canvas canvas)
    {
        for (int i = 0; i < LAYER_TYPES.length; i++)
        {
            layers.get(LAYER_TYPES[i]).draw(canvas);
        }
    }

    /**
     * 跟新边界
     * 
     * @param left 左顶点X
     * @param top 上顶点Y
     * @param right 右顶点X
     * @param bottom 底顶点Y
     */
    public void updateBounds(int left, int top, int right, int bottom)
    {
        for (int i = 0; i < LAYER_TYPES.length; i++)
        {
            layers.get(LAYER_TYPES[i]).updateBounds(left, top, right, bottom);
        }
    }

    /**
     * 重置图层
     */
    public void resetAll()
    {
        for (int i = 0; i < LAYER_TYPES.length; i++)
        {
            layers.get(LAYER_TYPES[i]).reset();
        }
    }

    /**
     * 提交pending集合到图片集合中<br>
     * 注意，不是释放pending集合中的内存对象!
     */
    public void commitPending()
    {
        for (int i = 0; i < LAYER_TYPES.length; i++)//所有层
        {
            DrawItem layer = layers.get(LAYER_TYPES[i]);
            // Only layers that report pending data are committed; the others are left untouched.
            if (layer.hasPending())//有未提交的数据就提交
            {
                layer.commitPending();
            }
        }
    }

    /**
     * 查找是否有绘制图形在(x,y)处
     * 
     * @param x 查找位置X
     * @param y 查找位置Y
     * @return zorder最大值的图层对象，如果没有就返回null
     */
    public DrawItem findLayerAt(int x, int y)
    {
        // Example: if layers 10 and 100 both have an item at (x,y), i starts at 3 (key 200),
        // reaches key 100 next and returns that layer.
        for (int i = LAYER_TYPES.length - 1, j = 0; i >= 0; i--)// 从zorder最高的图层开始查找
        {
            j = LAYER_TYPES[i];
            // The item found is only tested for non-null. The whole layer is returned, not the
            // item.
            if (null != layers.get(j).findItemAt(x, y))
            {
                return layers.get(j);
            }
        }
        return null;
    }

    /**
     * 获取指定ID的图层对象
     * 
     * @param layerId 图层ID
     * @return 指定ID的图层对象
     */
    public DrawItem getLayer(int layerId)
    {
        // Returns null for any id that is not one of the four keys set in initLayers.
        return layers.get(Integer.valueOf(layerId));
    }
    
    public void loadDimensions(Context context)
    {
        // With a null Context, the layers and TextItem keep the widths and sizes they already had.
        if (context == null) {
            return;
        }
        // initialize the scrawl width from resources
        int scrawlWidth = context.getResources().getDimensionPixelOffset(R.dimen.photo_edit_scrawl_path_width);
        ((ScrawlLayer) getLayer(10)).setPathWidth(scrawlWidth); 

        // The casts rely on initLayers putting a ScrawlLayer under key 10 and a MosaicLayer under
        // key 1.
        int mosaicWidth = context.getResources().getDimensionPixelOffset(R.dimen.photo_edit_mosaicl_path_width);
        ((MosaicLayer) getLayer(1)).setMosaicPathWidth(mosaicWidth);

        // initialize the text properties
        TextItem.defaultTextSize = context.getResources().getDimensionPixelSize(R.dimen.photo_edit_text_textsize);
        // These are static fields, so the values apply to every TextItem, not only this manager's
        // text layer.
        TextItem.minTextSize = context.getResources().getDimensionPixelSize(R.dimen.photo_edit_text_min_textsize);
        TextItem.maxTextSize = context.getResources().getDimensionPixelSize(R.dimen.photo_edit_text_max_textsize);

        // Padding and border use getDimensionPixelOffset, which truncates. The text sizes use
        // getDimensionPixelSize, which rounds and keeps a nonzero size at least one pixel.
        TextItem.textPadding = context.getResources().getDimensionPixelOffset(R.dimen.photo_edit_text_padding);

        TextItem.borderWidth = context.getResources().getDimensionPixelOffset(R.dimen.photo_edit_text_border_width);
    }

    /**
     * Only the mosaic layer under key 1 receives the source bitmap.
     */
    public void setBitmap(Bitmap bitmap)
    {
        // 加载原始图片
        layers.get(1).setBitmap(bitmap);
    }

    /**
     * The listener is attached to the text layer under key 100.
     */
    public void setTextCallback(LayerSelectionListener layerSelectionListener)
    {
        ((TextItem)layers.get(100)).setSelectionListener(layerSelectionListener);
    }

}
