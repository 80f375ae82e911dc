package unnamed;

/** A trade account that a branch (yyb) login brought in; the login names it by its own account. */
public class YybAccount extends AccountInfo {
}
