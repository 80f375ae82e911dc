package unnamed;

/**
 * One row of the short-term alert settings: its title, whether the kind is on by default, whether
 * it was on when the page opened, its alert id (-1 for rows that are no alert kind) and, for the
 * range row, the selected tab.
 */
public class DxjlSettingModel {
    private final String name;
    private final boolean defaultOpened;
    private final boolean originalOpened;
    private final int tid;
    private final int checkedIndex;
    private boolean dividerVisible = true;

    public DxjlSettingModel(String name, boolean defaultOpened, boolean originalOpened, int tid) {
        this(name, defaultOpened, originalOpened, tid, 0);
    }

    public DxjlSettingModel(String name, boolean defaultOpened, boolean originalOpened, int tid, int checkedIndex) {
        this.name = name;
        this.defaultOpened = defaultOpened;
        this.originalOpened = originalOpened;
        this.tid = tid;
        this.checkedIndex = checkedIndex;
    }

    public String getName() {
        return name;
    }

    public boolean isDefaultOpened() {
        return defaultOpened;
    }

    public boolean isOriginalOpened() {
        return originalOpened;
    }

    public int getTid() {
        return tid;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public boolean isDividerVisible() {
        return dividerVisible;
    }

    public void setDividerVisible(boolean visible) {
        this.dividerVisible = visible;
    }
}
