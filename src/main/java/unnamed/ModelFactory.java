/*
 * Maps incoming data objects to model and list-element instances, chosen by runtime type and
 * numeric kind fields, then hands the source object to the new instance. Any input that matches no
 * rule, including null, yields null, so callers must check the result.
 */
package unnamed;

public class ModelFactory implements Named {
    public ModelFactory() {
    }

    /**
     * Only a PushItem whose getType() returns 7 produces a TypedModel, and that model receives the
     * value through setValue.
     */
    public BaseModel createModel(Value value) {
        BaseModel model;
        if (value == null) {
            model = null;
        } else {
            model = null;
            if (value instanceof PushItem) {
                if (((PushItem) value).getType() == 7) {
                    model = new TypedModel();
                }
            }

            if (model != null) {
                model.setValue(value);
            }
        }

        return model;
    }

    @Override
    public String getName() {
        return "EQModelFactory";
    }

    /**
     * Checks EQMenuNode before NodeInfo; an object that is neither gets null.
     */
    public BaseItemList createElement(Packet packet) {
        BaseItemList element;
        if (packet == null) {
            element = null;
        } else {
            element = null;
            if (packet instanceof EQMenuNode) {
                EQMenuNode menuNode = (EQMenuNode) packet;
                // isKind8 is tested first, so a node for which both isKind8 and isKind1 are true
                // becomes a ListStuffPage.
                if (menuNode.isKind8()) {
                    element = new ListStuffPage();
                } else {
                    if (menuNode.isKind1()) {
                        element = new ItemListBlock();
                    }
                }
            } else {
                if (packet instanceof NodeInfo) {
                    NodeInfo nodeInfo = (NodeInfo) packet;
                    // Types 2, 3, 4, 5 and 11 share StockGroupSelector, and type 9 depends on the
                    // sub-type. A type without a case, such as 1 or 8, gives null.
                    switch (nodeInfo.getNodeType()) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 11:
                            element = new StockGroupSelector();
                            break;
                        case 6:
                            element = new ImageElement();
                            break;
                        case 7:
                            element = new ListResultHandler();
                            break;
                        case 9:
                            int subType = nodeInfo.getSubType();
                            if (subType == 103) {
                                element = new StringArrayResponse();
                            } else if (subType == 102) {
                                element = new ListPacketHandler();
                            }
                            break;
                        case 10:
                            element = new StockQuoteInfo();
                            break;
                        case 12:
                            element = new ExtendedItemList();
                            break;
                        default:
                            element = null;
                    }
                }
            }

            if (element != null) {
                // Each created element is given the source packet through setStockState.
                element.setStockState(packet);
            }
        }

        return element;
    }
}
