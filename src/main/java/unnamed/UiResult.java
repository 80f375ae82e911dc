/*
 * Closed result type for a UI operation: success, an error carrying a message, or cancellation.
 * The private constructor limits subclasses to the three nested ones. DoneResult and
 * CancelledResult are singletons, and only DoneResult reports isSuccess as true.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public abstract class UiResult {

    private final boolean success;

    private UiResult(boolean success) {
        this.success = success;
    }

    // 操作成功
    public static final class DoneResult extends UiResult {

        @NotNull
        public static final DoneResult INSTANCE = new DoneResult();

        private DoneResult() {
            super(true);
        }
    }

    // 操作错误，带错误信息
    public static final class ErrorResult extends UiResult {

        @NotNull
        private final String errorMessage;

        public ErrorResult(@NotNull String error) {
            super(false);
            errorMessage = error;
        }
    }

    // 操作被取消
    public static final class CancelledResult extends UiResult {

        @NotNull
        public static final CancelledResult INSTANCE = new CancelledResult();

        private CancelledResult() {
            super(false);
        }
    }

    // 返回结果是否成功
    public final boolean isSuccess() {
        return success;
    }
}
