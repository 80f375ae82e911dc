package unnamed;

/**
 * A fund trading page that shows the fund information dialog: it goes on with its order when the
 * dialog's confirm button is clicked, and holds back its lifecycle while the dialog is up.
 */
public interface FundInfoPage {
    void doOkButtonAction();

    void setIsIntercptLifeCycle(boolean isInterceptLifeCycle);
}
