/*
 * Adds fifteen volatile long fields on top of be2's instance layout.
 */
package unnamed;

/**
 * 仅用于填充的字段
 */
public class PaddedCounters extends be2 {

    public volatile long pad1, pad2, pad3, pad4, pad5, pad6;
    public volatile long pad7, pad8, pad9, pad10, pad11, pad12, pad13, pad14, pad15;

}
