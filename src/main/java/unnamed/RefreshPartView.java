package unnamed;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;
import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;
import static androidx.annotation.RestrictTo.Scope.SUBCLASSES;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A header or footer part of the refresh layout; the layout drives it through these callbacks
 * during a drag.
 */
@RestrictTo({LIBRARY, LIBRARY_GROUP, SUBCLASSES})
public interface RefreshPartView extends RefreshStateListener {

    /**
     * 获取真实的视图
     *
     * @return 真实的视图
     */
    @NonNull
    View getView();

    /**
     * 视图变换模式
     */
    @NonNull
    SpinnerStyle getSpinnerStyle();

    /**
     * 设置指定的主题颜色
     * @param colors 主题颜色
     */
    void setPrimaryColors(@ColorInt int... colors);

    /**
     * 尺寸定义初始化完成
     * @param kernel   刷新控件的核心接口
     * @param height   建议高度
     * @param extendHeight 扩展高度
     */
    void onInitialized(@NonNull RefreshController kernel, int height, int extendHeight);

    /**
     * 水平方向拖动
     * @param percentX 水平拖动的百分比
     * @param offsetX  水平偏移量
     * @param offsetMax 最大偏移量
     */
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /**
     * 手指拖动下拉（会连续被调用）
     * @param percent 下拉的百分比
     * @param offset  下拉的像素偏移量
     * @param height  高度
     * @param extendHeight  扩展高度
     */
    void onPulling(float percent, int offset, int height, int extendHeight);

    /**
     * 释放后的回弹动画开始
     * @param height  高度
     * @param extendHeight  扩展高度
     */
    void onReleased(RefreshLayout refreshLayout, int height, int extendHeight);

    /**
     * 释放后的方向改变阶段（会连续被调用）
     * @param percent 下拉的百分比
     * @param offset  下拉的像素偏移量
     * @param height  高度
     * @param extendHeight  扩展高度
     */
    void onReleasing(float percent, int offset, int height, int extendHeight);

    /**
     * 释放后动画开始执行
     * @param height  高度
     * @param extendHeight  扩展高度
     */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight);

    /**
     * 刷新结束状态回调
     * @param success true 成功，false 失败
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    /**
     * 是否支持水平拖动
     */
    boolean isSupportHorizontalDrag();
}
