package unnamed;

/**
 * 筹码引导: leads from the landscape page's chip button to its chip distribution view.
 * release() ends the guide; a released guide opens nothing.
 */
public class JetonGuide {
    private JetonListener listener;

    public JetonGuide(JetonListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (listener != null) {
            listener.showJetonView();
        }
    }

    public void release() {
        listener = null;
    }
}
