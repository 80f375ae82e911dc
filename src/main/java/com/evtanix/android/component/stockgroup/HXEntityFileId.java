package com.evtanix.android.component.stockgroup;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * The id of an entity file of the cloud store (a stock group): the message EntityFileId, in
 * protobuf wire form, with the group's sn as field 1 (varint).
 */
public final class HXEntityFileId {

    private HXEntityFileId() {
    }

    public static final class EntityFileId {

        private static final int SN_FIELD = 1;

        private int sn;

        private EntityFileId() {
        }

        public int getSn() {
            return sn;
        }

        public static EntityFileId parseFrom(ByteString data) throws InvalidProtocolBufferException {
            EntityFileId id = new EntityFileId();
            CodedInputStream input = data.newCodedInput();
            try {
                int tag;
                while ((tag = input.readTag()) != 0) {
                    if (tag == ((SN_FIELD << 3) | 0)) {
                        id.sn = input.readInt32();
                    } else if (!input.skipField(tag)) {
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage());
            }
            return id;
        }
    }
}
