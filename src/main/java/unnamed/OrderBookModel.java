package unnamed;

/**
 * The order book (ask and bid levels) a K-line unit shows beside the chart: its levels are the
 * lines of a coloured legend, the ask side drawn by one view and the bid side by the other.
 */
public class OrderBookModel extends ColorTextModel {
}
