/*
 * Turns a received frame into a PushDataPacket holding its command and packet id; for command 41
 * it also decodes each type-7 field's bytes as a PushPacket and keeps those that decode.
 */
package unnamed;

import java.util.Vector;

public final class PushPacketParser {
    private PushPacketParser(){}
    public static PushDataPacket parse(byte[] data, int offset,int length){
        PacketCodec p = PacketCodec.decode(data, offset, length);
        if(p == null) return null;
        PushDataPacket m = new PushDataPacket();
        int cmd = p.getCommand();
        int packetId = p.getPacketId();
        // command 41 carries nested packets in fields of type 7
        if(cmd == 41 ){
            int count = p.getFieldCount();
            // With no fields, no vector is made and packets is left unset.
            if(count != 0){
                Vector<PushPacket> v = new Vector<PushPacket>(count);
                for(int i=0;i<count;i++){
                    PacketField field = p.getField(i);
                    if(field.getType() == 7){
                        byte[] ts = field.getData();
                        PushPacket packet = PushPacket.decode(ts, 0, ts.length);
                        // PushPacket.decode gives null for bytes shorter than its 6-byte header,
                        // so such fields are dropped and the vector can hold fewer packets than
                        // count.
                        if (packet != null) {
                            v.addElement(packet);
                        }
                    }
                }
                m.packets = v;
            }
        }
        m.command = cmd;
        m.packetId = packetId;
        return m;
    }
}
