package unnamed;

/**
 * Which pages of a page queue are left out: a page whose layout key has no layout in
 * PageLayoutMap was built without a view, and is not shown.
 */
public class PageFilter {

    public static boolean isFiltered(PageController pageController) {
        return pageController == null || PageLayoutMap.getLayoutId(pageController.getPageKey()) == 0;
    }
}
