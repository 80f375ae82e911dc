package unnamed;

/** A page of the user's info (UserInfoComplete): it names its title. */
public interface UserInfoListener {
    String getTitle();
}
