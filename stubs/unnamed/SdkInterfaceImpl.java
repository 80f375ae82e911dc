/*
 * Stand-in for the broker SDK (not in the tree) whose two modules the home page's entries open, and whose account
 * opening the trade login page 472 offers.
 * No such SDK is part of this build: the call is logged and no module opens.
 */
package unnamed;

import android.content.Context;

public class SdkInterfaceImpl implements SdkInterface {

    public SdkInterfaceImpl(Context context) {
    }

    @Override
    public void openFirstModule() {
        Logger.i("SdkInterface", "first module");
    }

    @Override
    public void openFirstModuleWithType(int type) {
        Logger.i("SdkInterface", "first module, type " + type);
    }

    @Override
    public void openSecondModule() {
        Logger.i("SdkInterface", "second module");
    }

    @Override
    public void openSecondModuleWithType(int type) {
        Logger.i("SdkInterface", "second module, type " + type);
    }

    @Override
    public void openAccount() {
        Logger.i("SdkInterface", "open account");
    }
}
