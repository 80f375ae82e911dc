package unnamed;

/**
 * The broker SDK's entry points that the home page's entries (actions 5008 and 5007, with or
 * without a type) and the trade login's open-account link call.
 */
public interface SdkInterface {

    void openFirstModule();

    void openFirstModuleWithType(int type);

    void openSecondModule();

    void openSecondModuleWithType(int type);
    void openAccount();
}
