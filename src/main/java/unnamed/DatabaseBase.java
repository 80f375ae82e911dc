/*
 * Base for properties stores. create turns a subclass into a reflectively built class named with
 * an _Impl suffix, and records a context in a static field shared by all instances. The load
 * methods then read UTF-8 properties from an app asset or a private file through that context.
 * They return null when the source cannot be opened.
 */
package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

public abstract class DatabaseBase {
    private static final String IMPL_SUFFIX = "_Impl";
    private static Context appContext;

    /**
     * Builds the implementation name by dropping the package, turning nesting dots into
     * underscores and appending the suffix: a.b.Outer.Inner with _Impl loads a.b.Outer_Inner_Impl.
     * The class needs an accessible no-argument constructor; lookup or construction failures
     * become RuntimeException.
     */
    public static <T, C> T createImplementation(Class<C> klass, String suffix) {
        String fullPackage = klass.getPackage().getName();
        String name = klass.getCanonicalName();
        String postPackageName = fullPackage.isEmpty() ? name : name.substring(fullPackage.length() + 1);
        String implName = postPackageName.replace('.', '_') + suffix;
        try {
            Class<?> aClass = Class.forName(fullPackage.isEmpty() ? implName : fullPackage + "." + implName);
            return (T) aClass.newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("cannot find implementation for " + klass.getCanonicalName() + ". " + implName + " does not exist");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot access the constructor" + klass.getCanonicalName());
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to create an instance of " + klass.getCanonicalName());
        }
    }

    /**
     * Yields 0 for null, empty or non-numeric input, so a parsed zero and a failure look the same
     * to the caller.
     */
    public static int parseIntSafe(String number) {
        int result = 0;
        try {
            return Integer.parseInt(number);
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Parses only the single character at offset: ("a7", 1) gives 7, while a non-digit, a null
     * text or an offset outside the string gives 0.
     */
    public static int parseDigitAt(String text, int offset) {
        int result = 0;
        try {
            return Integer.parseInt(text.substring(offset, offset + 1));
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Needs appContext set by create or setAppContext first; an IOException is logged and gives
     * null.
     */
    private static InputStream openAsset(String assetName) {
        InputStream inputStream = null;
        try {
            return appContext.getAssets().open(assetName);
        } catch (IOException ex) {
            ex.printStackTrace();
            return inputStream;
        }
    }

    private static InputStream openFile(String fileName) {
        FileInputStream inputStream = null;
        try {
            return appContext.openFileInput(fileName);
        } catch (IOException ex) {
            ex.printStackTrace();
            return inputStream;
        }
    }

    private static OutputStream openOutputFile(String fileName) {
        FileOutputStream outputStream = null;
        try {
            return appContext.openFileOutput(fileName, 0);
        } catch (IOException ex) {
            ex.printStackTrace();
            return outputStream;
        }
    }

    public static <T extends DatabaseBase> T create(Context context, Class<T> klass) {
        // Keeps the application context when there is one, so the static field does not hold an
        // activity; this replaces any earlier context for every instance.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return (T) createImplementation(klass, IMPL_SUFFIX);
    }

    public Properties loadAssetProperties(String assetName) {
        Properties properties = null;
        InputStream inputStream = openAsset(assetName);
        if (inputStream != null) {
            properties = new Properties();
            try {
                // On a read error the exception is logged and the possibly partly filled
                // Properties is still returned.
                properties.load(new InputStreamReader(inputStream, "UTF-8"));
                inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return properties;
    }

    public Properties loadFileProperties(String fileName) {
        Properties properties = null;
        InputStream inputStream = openFile(fileName);
        if (inputStream != null) {
            properties = new Properties();
            try {
                properties.load(new InputStreamReader(inputStream, "UTF-8"));
                inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return properties;
    }

    public void setAppContext(Context context) {
        appContext = context;
    }
}
