/*
 * Declares no members of its own and only gives ExtendedMoreDataSource a separate type name.
 */
package unnamed;

public interface TradeEventListener extends ExtendedMoreDataSource {

}
