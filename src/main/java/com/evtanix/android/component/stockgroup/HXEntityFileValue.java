package com.evtanix.android.component.stockgroup;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * The value of an entity file of the cloud store (a stock group): the message EntityFileValue, in
 * protobuf wire form, with the group name (ln) as field 1 and its stock list (xn) as field 2,
 * both strings. An empty name means the group was removed in the cloud.
 */
public final class HXEntityFileValue {

    private HXEntityFileValue() {
    }

    public static final class EntityFileValue {

        private static final int LN_FIELD = 1;
        private static final int XN_FIELD = 2;
        private static final int LENGTH_DELIMITED = 2;

        private String ln = "";
        private String xn = "";
        private boolean hasXn;

        private EntityFileValue() {
        }

        public String getLn() {
            return ln;
        }

        public String getXn() {
            return xn;
        }

        public boolean hasXn() {
            return hasXn;
        }

        public static EntityFileValue parseFrom(ByteString data) throws InvalidProtocolBufferException {
            EntityFileValue value = new EntityFileValue();
            CodedInputStream input = data.newCodedInput();
            try {
                int tag;
                while ((tag = input.readTag()) != 0) {
                    if (tag == ((LN_FIELD << 3) | LENGTH_DELIMITED)) {
                        value.ln = input.readStringRequireUtf8();
                    } else if (tag == ((XN_FIELD << 3) | LENGTH_DELIMITED)) {
                        value.xn = input.readStringRequireUtf8();
                        value.hasXn = true;
                    } else if (!input.skipField(tag)) {
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage());
            }
            return value;
        }
    }
}
