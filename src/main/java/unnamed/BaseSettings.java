package unnamed;

/**
 * The fund profile switches that FundProfileSettings reads from its property files.
 */
public class BaseSettings {
    public boolean showCnjjProfileTip;
    public boolean showFundInfoDialogForReits;
}
