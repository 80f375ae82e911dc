package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Factory singleton for creating product type information nodes (ProductTypeInfo subclasses).
 * Handles deserialization of protocol messages into domain objects.
 */
public class EQNodeFactory implements Named {

  private static EQNodeFactory instance;

  private EQNodeFactory() {
  }

  /**
   * The instance is created on the first call; later calls return the same one.
   */
  public static EQNodeFactory getInstance() {
    if (instance == null) {
      instance = new EQNodeFactory();
    }
    return instance;
  }

  /**
   * Reads body of an EQMenuNode from data stream.
   * Populates the provided EQMenuNode with parsed data.
   */
  private boolean readOsNodeBody(DataInputStream dis, EQMenuNode node) throws IOException {
    if (dis == null || node == null) {
      return false;
    }

    // Read title.
    node.title = dis.readUTF();
    int productType = node.getProductType();

    // Only product type 7 carries children.
    switch (productType) {
      case 7: {
        if (dis.available() < 2) {
          return false;  // Not enough data.
        }

        // Read child count and image ID.
        byte childCount = dis.readByte();
        // The count is a signed byte, so a raw value of 0 or one above 127 reads as zero or
        // negative and rejects the node.
        if (childCount <= 0) {
          return false;
        }
        byte imageIdx = dis.readByte();
        node.itemId = imageIdx;

        // Verify 14 bytes per child.
        if (dis.available() < childCount * 14) {
          // This is a lower bound on what the children need; e.g. 3 children require at least 42
          // bytes. Failing it rejects the whole node.
          return false;
        }

        // Create collection that holds children if needed.
        if (childCount > 0 && node.children == null) {
          node.children = new DataSeries();
        }

        // Parse each child.
        for (int idx = 0; idx < childCount; idx++) {
          // Field order must match the stream exactly: short level, int id, short range end, one
          // skipped short, short sort order, then three UTF strings.
          short productLevel = dis.readShort();
          int productId = dis.readInt();
          short rangeEnd = dis.readShort();
          // Skip an unused field.
          dis.readShort();
          short sortOrder = dis.readShort();
          String name = dis.readUTF();
          String rangeText = dis.readUTF();
          String productLabel = dis.readUTF();

          // Create child node using factory method.
          PushItem child = node.createChild(productId, productLevel);
          // A null child still has its bytes consumed, so the next child is read from the right
          // position.
          if (child != null) {
            child.setName(name);
            child.setLowBits(rangeEnd);
            int childType = child.getType();
            // rangeText goes to the range spec for type 8 and to the label otherwise; productLabel
            // becomes the value in both cases.
            if (childType == 8) {
              // Range child - uses rangeText field.
              child.setRangeSpec(rangeText);
            } else {
              // Regular child - also uses rangeText field.
              child.setLabel(rangeText);
            }
            child.setSortOrder(sortOrder);
            child.setValue(productLabel);
            node.children.add(child);
          }
        }
        return true;
      }
      default:
        return false;
    }
  }

  /**
   * Reads body of a ListPacket node from data stream.
   * Populates the provided ListPacket with stock list data.
   */
  private boolean readRsNodeBody(DataInputStream dis, ListPacket pkg) throws IOException {
    if (dis == null || pkg == null) {
      return false;
    }

    int productType = pkg.getProductType();
    // Only these product types have a list body; any other type reads nothing and fails.
    switch (productType) {
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 8:
        break;
      default:
        return false;
    }

    // Read item attributes from packet.
    pkg.attribute = dis.readShort();
    pkg.imageResId = dis.readShort();
    pkg.label = dis.readShort();
    pkg.resDescription = dis.readShort();
    pkg.key = dis.readUTF();
    pkg.groupKey = dis.readShort();
    pkg.title = dis.readUTF();

    // Check if we have enough data for children.
    if (dis.available() < 1) {
      // The header fields are already set on pkg here, yet the node is still rejected.
      return false;
    }

    // Read child count and flags.
    byte childCount = dis.readByte();
    // With a count of zero or below, no flags byte is read and the node succeeds with no items
    // added.
    if (childCount > 0) {
      byte flags = dis.readByte();
      pkg.flags = flags;

      // Create children collection if needed.
      if (childCount > 0 && pkg.items == null) {
        pkg.items = new DataSeries();
      }

      // Parse each child PacketItem.
      for (int idx = 0; idx < childCount; idx++) {
        int marketType = dis.readInt();
        String key = dis.readUTF();
        String labelValue = dis.readUTF();
        PacketItem child = pkg.createChild(16777216, marketType, 0);
        // The bytes of a null child are consumed as well, which keeps the stream aligned.
        if (child != null) {
          child.setKey(key);
          child.setValue(labelValue);
          pkg.items.add(child);
        }
      }
    }

    return true;
  }

  /**
   * Creates a new product type info node based on product type.
   * Delegates to the appropriate subclass (EQMenuNode, ListPacket, or base ProductTypeInfo).
   */
  public ProductTypeInfo createNode(int productId, int imageId) {
    ProductTypeInfo node;

    // Nodes with bit 27 set are always plain nodes.
    final int PLAIN_NODE_FLAG = 0x08000000;

    // Bit 27 wins over every other bit: such ids always become a plain ProductTypeInfo.
    int upperBits = productId & PLAIN_NODE_FLAG;
    switch (upperBits) {
      case PLAIN_NODE_FLAG:
        node = new ProductTypeInfo(productId);
        break;
      default:
        // Check product type (bits 20-25) for specific handling.
        int typeBits = productId & 0x03F00000;
        // Bits 20-25 pick the type; e.g. 0x01800005 masks to 0x01800000 (25165824) and yields an
        // EQMenuNode. Unlisted values fall back to ProductTypeInfo.
        switch (typeBits) {
          case 0:
            node = new ListPacket(productId);
            break;
          case 25165824:
            node = new EQMenuNode(productId);
            break;
          case 27262976:
          case 30408704:
          case 32505856:
            node = new ListPacket(productId);
            break;
          default:
            node = new ProductTypeInfo(productId);
            break;
        }
        break;
    }
    return node;
  }

  /**
   * Reads a single product type info node from the data stream.
   * The node includes its metadata header (product ID, component count) and body data.
   */
  public ProductTypeInfo readNode(DataInputStream dis) {
    if (dis == null) {
      return null;
    }
    try {
      int bytesAvailable = dis.available();

      // Need at least 8 bytes.
      if (bytesAvailable < 8) {
        return null;
      }

      // Read product metadata.
      int productId = dis.readInt();
      short imageId = dis.readShort();

      // Validate image ID is non-negative.
      if (imageId < 0) {
        return null;
      }

      // Create node of appropriate type.
      ProductTypeInfo node = createNode(productId, imageId);
      if (node == null) {
        return null;
      }

      // Check if we have enough data for node body.
      int minSize = node.getMinSize();
      // bytesAvailable was taken before the 6 header bytes were read, so those bytes count toward
      // minSize.
      if (bytesAvailable < minSize) {
        return null;
      }

      // Set component count.
      node.count = imageId;

      // Read body depending on node type.
      boolean success = false;
      // Plain ProductTypeInfo nodes have no body reader, so readNode returns null for them.
      if (node instanceof ListPacket) {
        success = readRsNodeBody(dis, (ListPacket) node);
      } else if (node instanceof EQMenuNode) {
        success = readOsNodeBody(dis, (EQMenuNode) node);
      }

      if (success) {
        return node;
      }
    } catch (IOException ioException) {
      // A truncated string ends here as an EOFException. Bytes already consumed are not put back,
      // and null is returned.
      ioException.printStackTrace();
    }
    return null;
  }

  @Override
  public String getName() {
    return "EQNodeFactory";
  }
}
