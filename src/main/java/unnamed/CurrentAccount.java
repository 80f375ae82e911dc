package unnamed;

/**
 * The simulated-trading (moni) account the user plays a match with: its status ("1" for a valid
 * account) and its starting asset as the match service gives them.
 */
public class CurrentAccount {
    public String status;
    public String asset;
}
