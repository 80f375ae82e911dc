package unnamed;

/**
 * Told by the curve view when the auction (bid) view opens or closes and how wide its title is.
 */
public interface OnBidShowOrCloseListener {
    void closeOrOpenBid(boolean open);

    void notifyShowTitle(int width);
}
