/*
 * View contract mapping indexes to data ids, tracking the selected index, notifying a listener,
 * and flagging user-made versus programmatic selections.
 */
package unnamed;

public interface SelectorView
{
    void setSelectedChangeListener(final SelectedChangeListener listener);
    
    void initSelectedIndex(final int dataId);
    
    boolean isParamForAll();
    
    int getDataId(final int index);
    
    int getSelectedIndex(final int dataId);
    
    void initThemeAndView();
    
    int getSelectedIndex();
    
    boolean isUserAction();
    
    void setIsUserAction(final boolean userAction);
    
    void setButtonFocus(final int buttonIndex);
}
