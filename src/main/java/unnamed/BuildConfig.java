package unnamed;

public final class BuildConfig
{
    public static final String VERSION_NAME = "1.1.4";
}
