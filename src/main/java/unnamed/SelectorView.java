package unnamed;

/**
 * Index-driven selector view. getSelectedIndex is overloaded with and without an index argument.
 */
public interface SelectorView
{
    void setSelectedChangeListener(final SelectedChangeListener p0);
    
    void initSelectedIndex(final int p0);
    
    boolean isParamForAll();
    
    int getDataId(final int p0);
    
    int getSelectedIndex(final int p0);
    
    void initThemeAndView();
    
    int getSelectedIndex();
    
    boolean isUserAction();
    
    void setIsUserAction(final boolean p0);
    
    void setButtonFocus(final int p0);
}
