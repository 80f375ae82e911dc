/*
 * View side of a server test: the caller pushes state changes through these methods and reads the
 * view's Context.
 */
package unnamed;

import android.content.Context;

public interface ServerTestView {
    // 更新server的测试结果
    void updateCurrentServerView(RequestState requestState);

    // 更新一键检测状态
    void updateOneKeyTestView(int statusCode);

    // 更新列表中的一项
    void updateServerItem(int position);

    // 更新列表项的状态
    void updateServerItemList();

    Context getContext();
}
