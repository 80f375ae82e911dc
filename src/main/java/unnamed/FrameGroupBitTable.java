/*
 * Loads a table of small key-value groups from the bundled framegroup_bit.dat asset at
 * construction and answers lookups on it. getType reads the whole asset as UTF-8 and parses it
 * into BitGroup objects, each a list of BitPair entries with a short key and an int value.
 * resolveBit finds the first group that contains a given value and returns that group's entry for
 * a key. It falls back to the group's key-0 entry and then to the input value itself. A missing or
 * empty asset leaves no groups, so every lookup returns its input value.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class FrameGroupBitTable {
  private static final byte DEFAULT_KEY = 0;
  /**
   * isValidCode accepts only a string equal to an entry here.
   */
  public static final String[] codes = {"HSZS"};
  private ArrayList<BitGroup> groups;

  public FrameGroupBitTable() {
    this.getType();
  }

  /**
   * Takes the first non-null group, in list order, whose pairs contain value. It returns that
   * group's entry for key, or its key-0 entry when that is 0 or absent, or 0 when no group
   * contains value. With a group {0:5, 3:9}, (3, 5) gives 9 and (7, 5) gives 5.
   */
  private int findBitValue(short key, int value) {
    search: {
      if (this.groups == null) {
        break search;
      }
      Iterator iterator = this.groups.iterator();

      FrameGroupBitTable.BitGroup group;
      do {
        if (!iterator.hasNext()) {
          break search;
        }

        group = (FrameGroupBitTable.BitGroup)iterator.next();
      } while(group == null || !group.containsValue(value));

      int result = Integer.valueOf(group.getValue(key));
      value = result;
      if (result == 0) {
        value = Integer.valueOf(group.getValue((short)0));
      }

      return value;
    }

    value = 0;
    return value;
  }

  public static boolean isValidCode(String code) {
    if (code != null && !"".equals(code)) {
      String[] allCodes = codes;
      int count = allCodes.length;

      for(int i = 0; i < count; ++i) {
        String candidate = allCodes[i];
        if (candidate.equals(code)) {
          return true;
        }
      }
    }

    return false;
  }

  /** The bundled file of that name, or null when the app has none. */
  private static LittleEndianDataInput openAsset(String name) {
    try {
      return new LittleEndianDataInput(com.evtanix.plat.android.HexinApplication.getInstance().getAssets().open(name));
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Sets groups to a new empty list first, so lookups work even when the asset is missing, empty
   * or unreadable. "||>>0:5>>3:9||>>0:7||" gives the groups {0:5, 3:9} and {0:7}. Text before the
   * first "||" and after the last one is not read. A non-numeric key or value throws
   * NumberFormatException out of the constructor.
   */
  private void getType() {
    this.groups = new ArrayList(5);
    LittleEndianDataInput stream = openAsset("framegroup_bit.dat");
    String content = null;

    try {
      int available;
      if (stream != null) {
        available = stream.available();
      } else {
        available = 0;
      }

      if (available > 0) {
        byte[] bytes = new byte[available];
        stream.readFully(bytes);
        content = new String(bytes, "UTF-8");
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    if (content == null) {
      return;
    } else {
      // groups are separated by "||", entries inside a group start with ">>" and read "key:value"
      int length = content.length();
      int groupStart = content.indexOf("||");
      int groupEnd;
      // A closing marker is searched for only when at least one character follows the opening one.
      if (groupStart > -1 && groupStart < length - 2) {
        groupEnd = content.indexOf("||", groupStart + 2);
      } else {
        groupEnd = -1;
      }

      while(groupEnd > 0) {
        FrameGroupBitTable.BitGroup group = this.new BitGroup();

        int nextEntry;
        for (int entry = content.indexOf(">>", groupStart); entry > -1 && entry < groupEnd; entry = nextEntry) {
          int keyStart = entry + 2;
          nextEntry = content.indexOf(">>", keyStart);
          if (nextEntry == -1 || nextEntry > groupEnd) {
            nextEntry = groupEnd;
          }

          int colon = content.indexOf(":", entry);
          String key = content.substring(keyStart, colon);
          String value = content.substring(colon + 1, nextEntry);
          group.add(Short.valueOf(key), Integer.valueOf(value));
        }

        this.groups.add(group);
        // This group's closing marker becomes the next group's opening marker.
        if (groupEnd > -1 && groupEnd < length - 2) {
          int following = content.indexOf("||", groupEnd + 2);
          groupStart = groupEnd;
          groupEnd = following;
        } else {
          groupStart = groupEnd;
          groupEnd = -1;
        }
      }

    }
  }

  /**
   * A null or empty key means key 0. A key that is not a short number, or a lookup result of 0,
   * returns value unchanged.
   */
  public int resolveBit(int value, String key) {
    if (key == null || "".equals(key)) {
      key = "0";
    }

    int result;
    try {
      result = this.findBitValue(Short.valueOf(key), value);
    } catch (NumberFormatException e) {
      result = value;
    }

    if (result == 0) {
      result = value;
    }

    return result;
  }

  /**
   * Pairs keep insertion order, and duplicate keys are allowed; getValue returns the first one
   * added.
   */
  public class BitGroup {
    private ArrayList<FrameGroupBitTable.BitPair> bits;

    public void add(short key, int value) {
      if (this.bits == null) {
        this.bits = new ArrayList(7);
      }

      FrameGroupBitTable.BitPair pair = FrameGroupBitTable.this.new BitPair(key, value);
      this.bits.add(pair);
    }

    public boolean containsValue(int value) {
      if (this.bits != null) {
        Iterator iterator = this.bits.iterator();

        FrameGroupBitTable.BitPair pair;
        do {
          if (!iterator.hasNext()) {
            return false;
          }

          pair = (FrameGroupBitTable.BitPair)iterator.next();
        } while(pair == null || pair.value != value);

        return true;
      } else {
        return false;
      }
    }

    /**
     * 0 also means "not found", so a stored 0 and a missing key look the same to findBitValue.
     */
    public int getValue(short key) {
      if (this.bits != null) {
        Iterator iterator = this.bits.iterator();

        FrameGroupBitTable.BitPair pair;
        while(true) {
          if (!iterator.hasNext()) {
            return 0;
          }

          pair = (FrameGroupBitTable.BitPair)iterator.next();
          if (pair != null && pair.key == key) {
            break;
          }
        }

        return pair.value;
      } else {
        return 0;
      }
    }
  }

  public class BitPair {
    public short key;
    public int value;

    public BitPair(short key, int value) {
      this.key = key;
      this.value = value;
    }
  }
}
