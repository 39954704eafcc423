package com.talvetra.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;

public final class PushProto {

    public static Descriptors.FileDescriptor fileDescriptor;
    public static final Descriptors.Descriptor pbPacketBodyDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable pbPacketBodyFieldAccessorTable;
    public static final Descriptors.Descriptor retDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable retFieldAccessorTable;
    public static final Descriptors.Descriptor sAuthDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable sAuthFieldAccessorTable;
    public static final Descriptors.Descriptor sAuthRetDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable sAuthRetFieldAccessorTable;
    public static final Descriptors.Descriptor msgPshDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable msgPshFieldAccessorTable;
    public static final Descriptors.Descriptor msgSynDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable msgSynFieldAccessorTable;
    public static final Descriptors.Descriptor msgSynClvsEntryDescriptor;
    public static final Descriptors.Descriptor msgAckDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable msgAckFieldAccessorTable;
    public static final Descriptors.Descriptor msgAckLvsEntryDescriptor;
    public static final Descriptors.Descriptor msgFinDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable msgFinFieldAccessorTable;
    public static final Descriptors.Descriptor msgFinLvsEntryDescriptor;
    public static final Descriptors.Descriptor disconnectDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable disconnectFieldAccessorTable;
    public static final Descriptors.Descriptor msgDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable msgFieldAccessorTable;
    public static final Descriptors.Descriptor msgV2Descriptor;
    public static final GeneratedMessageV3.FieldAccessorTable msgV2FieldAccessorTable;
    public static final Descriptors.Descriptor notifyInfoDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable notifyInfoFieldAccessorTable;
    public static final Descriptors.Descriptor notifyInfoDataEntryDescriptor;
    public static final Descriptors.Descriptor notifyDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable notifyFieldAccessorTable;
    public static final Descriptors.Descriptor notifyV2Descriptor;
    public static final GeneratedMessageV3.FieldAccessorTable notifyV2FieldAccessorTable;

    static {
        String[] descriptorData = {"\n\npush.proto\u0012\u000bimmomo.push\"\u008c\u0004\n\fPbPacketBody\u0012#\n\u0004type\u0018\u0001 \u0001(\u000e2\u0015.immomo.push.BodyType\u0012\u001f\n\u0003ret\u0018\u0002 \u0001(\u000b2\u0010.immomo.push.RetH\0\u0012#\n\u0005sauth\u0018\u0003 \u0001(\u000b2\u0012.immomo.push.SAuthH\0\u0012)\n\bsauthRet\u0018\u0004 \u0001(\u000b2\u0015.immomo.push.SAuthRetH\0\u0012%\n\u0006msgPsh\u0018\u0005 \u0001(\u000b2\u0013.immomo.push.MsgPshH\0\u0012%\n\u0006msgSyn\u0018\u0006 \u0001(\u000b2\u0013.immomo.push.MsgSynH\0\u0012%\n\u0006msgAck\u0018\u0007 \u0001(\u000b2\u0013.immomo.push.MsgAckH\0\u0012%\n\u0006msgFin\u0018\b \u0001(\u000b2\u0013.immomo.push.MsgFinH\0\u0012*\n\u0007disconn\u0018\t \u0001(\u000b2\u0017.immomo.push.DisconnectH\0\u0012\u001f\n\u0003msg\u0018\n \u0001(\u000b2\u0010.immomo.push.MsgH\0\u0012%\n\u0006notify\u0018\u000b \u0001(\u000b2\u0013.immomo.push.NotifyH\0\u0012#\n\u0005msgV2\u0018\f \u0001(\u000b2\u0012.immomo.push.MsgV2H\0\u0012)\n\bnotifyV2\u0018\r \u0001(\u000b2\u0015.immomo.push.NotifyV2H\0B\u0006\n\u0004data\"G\n\u0003Ret\u0012\n\n\u0002id\u0018\u0001 \u0001(\t\u0012&\n\u0007retType\u0018\u0002 \u0001(\u000e2\u0015.immomo.push.BodyType\u0012\f\n\u0004time\u0018\u0003 \u0001(\u0003\"\\\n\u0005SAuth\u0012\r\n\u0005appId\u0018\u0001 \u0001(\t\u0012\r\n\u0005token\u0018\u0002 \u0001(\t\u0012\u0010\n\bdeviceId\u0018\u0003 \u0001(\t\u0012\u000f\n\u0007version\u0018\u0004 \u0001(\u0005\u0012\u0012\n\nclientType\u0018\u0005 \u0001(\t\".\n\bSAuthRet\u0012\n\n\u0002ec\u0018\u0001 \u0001(\u0005\u0012\n\n\u0002em\u0018\u0002 \u0001(\t\u0012\n\n\u0002ap\u0018\u0003 \u0001(\t\"\u0014\n\u0006MsgPsh\u0012\n\n\u0002lt\u0018\u0001 \u0001(\t\"{\n\u0006MsgSyn\u0012\u000b\n\u0003net\u0018\u0001 \u0001(\u0005\u0012+\n\u0004clvs\u0018\u0002 \u0003(\u000b2\u001d.immomo.push.MsgSyn.ClvsEntry\u0012\n\n\u0002lt\u0018\u0003 \u0001(\t\u001a+\n\tClvsEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\u0005:\u00028\u0001\"o\n\u0006MsgAck\u0012\u000e\n\u0006remain\u0018\u0001 \u0001(\u0005\u0012)\n\u0003lvs\u0018\u0002 \u0003(\u000b2\u001c.immomo.push.MsgAck.LvsEntry\u001a*\n\bLvsEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\u0005:\u00028\u0001\"k\n\u0006MsgFin\u0012\n\n\u0002id\u0018\u0001 \u0001(\t\u0012)\n\u0003lvs\u0018\u0002 \u0003(\u000b2\u001c.immomo.push.MsgFin.LvsEntry\u001a*\n\bLvsEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\u0005:\u00028\u0001\"0\n\nDisconnect\u0012\n\n\u0002ec\u0018\u0001 \u0001(\u0005\u0012\n\n\u0002em\u0018\u0002 \u0001(\t\u0012\n\n\u0002ap\u0018\u0003 \u0001(\t\"b\n\u0003Msg\u0012\n\n\u0002id\u0018\u0001 \u0001(\t\u0012\r\n\u0005toPkg\u0018\u0002 \u0001(\t\u0012\n\n\u0002lt\u0018\u0003 \u0001(\t\u0012\n\n\u0002lv\u0018\u0004 \u0001(\u0005\u0012\f\n\u0004time\u0018\u0005 \u0001(\u0003\u0012\f\n\u0004text\u0018\u0006 \u0001(\t\u0012\f\n\u0004type\u0018\u0007 \u0001(\u0005\"L\n\u0005MsgV2\u0012\n\n\u0002id\u0018\u0001 \u0001(\t\u0012\r\n\u0005toPkg\u0018\u0002 \u0001(\t\u0012\f\n\u0004time\u0018\u0003 \u0001(\u0003\u0012\f\n\u0004text\u0018\u0004 \u0001(\t\u0012\f\n\u0004type\u0018\u0005 \u0001(\u0005\"\u00ee\u0002\n\nNotifyInfo\u0012\f\n\u0004type\u0018\u0001 \u0001(\t\u0012\r\n\u0005title\u0018\u0002 \u0001(\t\u0012\f\n\u0004desc\u0018\u0003 \u0001(\t\u0012\u0012\n\nactionType\u0018\u0004 \u0001(\u0005\u0012\u000e\n\u0006action\u0018\u0005 \u0001(\t\u0012\f\n\u0004icon\u0018\u0006 \u0001(\t\u0012\r\n\u0005sound\u0018\u0007 \u0001(\u0005\u0012\u0011\n\tsoundType\u0018\b \u0001(\t\u0012\u000f\n\u0007vibrate\u0018\t \u0001(\u0005\u0012\r\n\u0005light\u0018\n \u0001(\u0005\u0012\u0016\n\u000ebackgroundShow\u0018\u000b \u0001(\u0005\u0012/\n\u0004data\u0018\f \u0003(\u000b2!.immomo.push.NotifyInfo.DataEntry\u0012\u0010\n\bshowTime\u0018\r \u0001(\u0003\u0012\u0012\n\nshowExpire\u0018\u000e \u0001(\u0003\u0012\u0011\n\tpopNotify\u0018\u000f \u0001(\b\u0012\u0012\n\nautoCancel\u0018\u0010 \u0001(\b\u001a+\n\tDataEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"p\n\u0006Notify\u0012\n\n\u0002id\u0018\u0001 \u0001(\t\u0012\r\n\u0005toPkg\u0018\u0002 \u0001(\t\u0012\n\n\u0002lt\u0018\u0003 \u0001(\t\u0012\n\n\u0002lv\u0018\u0004 \u0001(\u0005\u0012\f\n\u0004time\u0018\u0005 \u0001(\u0003\u0012%\n\u0004info\u0018\u0006 \u0001(\u000b2\u0017.immomo.push.NotifyInfo\"Z\n\bNotifyV2\u0012\n\n\u0002id\u0018\u0001 \u0001(\t\u0012\r\n\u0005toPkg\u0018\u0002 \u0001(\t\u0012\f\n\u0004time\u0018\u0003 \u0001(\u0003\u0012%\n\u0004info\u0018\u0004 \u0001(\u000b2\u0017.immomo.push.NotifyInfo*\u009f\u0001\n\bBodyType\u0012\u0007\n\u0003RET\u0010\0\u0012\t\n\u0005SAUTH\u0010\u0001\u0012\r\n\tSAUTH_RET\u0010\u0002\u0012\u000b\n\u0007MSG_PSH\u0010\u0003\u0012\u000b\n\u0007MSG_SYN\u0010\u0004\u0012\u000b\n\u0007MSG_ACK\u0010\u0005\u0012\u000b\n\u0007MSG_FIN\u0010\u0006\u0012\u000e\n\nDISCONNECT\u0010\u0007\u0012\u0007\n\u0003MSG\u0010\b\u0012\n\n\u0006NOTIFY\u0010\t\u0012\t\n\u0005MSGV2\u0010\n\u0012\f\n\bNOTIFYV2\u0010\u000bB$\n\u0012com.immomo.push.pbP\u0001Z\u0006protos\u00a2\u0002\u0003IMPb\u0006proto3"};
        DescriptorAssigner assigner = new DescriptorAssigner();
        // The assigner stores the built descriptor in fileDescriptor
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        pbPacketBodyDescriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(0);
        pbPacketBodyFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(pbPacketBodyDescriptor, new String[]{"Type", "Ret", "Sauth", "SauthRet", "MsgPsh", "MsgSyn", "MsgAck", "MsgFin", "Disconn", "Msg", "Notify", "MsgV2", "NotifyV2", "Data"});
        retDescriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(1);
        retFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(retDescriptor, new String[]{"Id", "RetType", "Time"});
        sAuthDescriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(2);
        sAuthFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(sAuthDescriptor, new String[]{"AppId", "Token", "DeviceId", "Version", "ClientType"});
        sAuthRetDescriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(3);
        sAuthRetFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(sAuthRetDescriptor, new String[]{"Ec", "Em", "Ap"});
        msgPshDescriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(4);
        msgPshFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(msgPshDescriptor, new String[]{"Lt"});
        msgSynDescriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(5);
        msgSynFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(msgSynDescriptor, new String[]{"Net", "Clvs", "Lt"});
        msgSynClvsEntryDescriptor = (Descriptors.Descriptor) msgSynDescriptor.getNestedTypes().get(0);
        Descriptors.Descriptor clvsEntry = msgSynClvsEntryDescriptor;
        String[] clvsEntryFieldNames = {"Key", "Value"};
        GeneratedMessageV3.FieldAccessorTable.FieldAccessor[] clvsEntryFieldAccessors = new GeneratedMessageV3.FieldAccessorTable.FieldAccessor[clvsEntry.getFields().size()];
        GeneratedMessageV3.FieldAccessorTable.OneofAccessor[] clvsEntryOneofAccessors = new GeneratedMessageV3.FieldAccessorTable.OneofAccessor[clvsEntry.getOneofs().size()];
        msgAckDescriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(6);
        msgAckFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(msgAckDescriptor, new String[]{"Remain", "Lvs"});
        msgAckLvsEntryDescriptor = (Descriptors.Descriptor) msgAckDescriptor.getNestedTypes().get(0);
        Descriptors.Descriptor ackLvsEntry = msgAckLvsEntryDescriptor;
        String[] ackLvsEntryFieldNames = {"Key", "Value"};
        GeneratedMessageV3.FieldAccessorTable.FieldAccessor[] ackLvsEntryFieldAccessors = new GeneratedMessageV3.FieldAccessorTable.FieldAccessor[ackLvsEntry.getFields().size()];
        GeneratedMessageV3.FieldAccessorTable.OneofAccessor[] ackLvsEntryOneofAccessors = new GeneratedMessageV3.FieldAccessorTable.OneofAccessor[ackLvsEntry.getOneofs().size()];
        msgFinDescriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(7);
        msgFinFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(msgFinDescriptor, new String[]{"Id", "Lvs"});
        msgFinLvsEntryDescriptor = (Descriptors.Descriptor) msgFinDescriptor.getNestedTypes().get(0);
        Descriptors.Descriptor finLvsEntry = msgFinLvsEntryDescriptor;
        String[] finLvsEntryFieldNames = {"Key", "Value"};
        GeneratedMessageV3.FieldAccessorTable.FieldAccessor[] finLvsEntryFieldAccessors = new GeneratedMessageV3.FieldAccessorTable.FieldAccessor[finLvsEntry.getFields().size()];
        GeneratedMessageV3.FieldAccessorTable.OneofAccessor[] finLvsEntryOneofAccessors = new GeneratedMessageV3.FieldAccessorTable.OneofAccessor[finLvsEntry.getOneofs().size()];
        disconnectDescriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(8);
        disconnectFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(disconnectDescriptor, new String[]{"Ec", "Em", "Ap"});
        msgDescriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(9);
        msgFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(msgDescriptor, new String[]{"Id", "ToPkg", "Lt", "Lv", "Time", "Text", "Type"});
        msgV2Descriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(10);
        msgV2FieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(msgV2Descriptor, new String[]{"Id", "ToPkg", "Time", "Text", "Type"});
        notifyInfoDescriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(11);
        notifyInfoFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(notifyInfoDescriptor, new String[]{"Type", "Title", "Desc", "ActionType", "Action", "Icon", "Sound", "SoundType", "Vibrate", "Light", "BackgroundShow", "Data", "ShowTime", "ShowExpire", "PopNotify", "AutoCancel"});
        notifyInfoDataEntryDescriptor = (Descriptors.Descriptor) notifyInfoDescriptor.getNestedTypes().get(0);
        Descriptors.Descriptor dataEntry = notifyInfoDataEntryDescriptor;
        String[] dataEntryFieldNames = {"Key", "Value"};
        GeneratedMessageV3.FieldAccessorTable.FieldAccessor[] dataEntryFieldAccessors = new GeneratedMessageV3.FieldAccessorTable.FieldAccessor[dataEntry.getFields().size()];
        GeneratedMessageV3.FieldAccessorTable.OneofAccessor[] dataEntryOneofAccessors = new GeneratedMessageV3.FieldAccessorTable.OneofAccessor[dataEntry.getOneofs().size()];
        notifyDescriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(12);
        notifyFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(notifyDescriptor, new String[]{"Id", "ToPkg", "Lt", "Lv", "Time", "Info"});
        notifyV2Descriptor = (Descriptors.Descriptor) fileDescriptor.getMessageTypes().get(13);
        notifyV2FieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(notifyV2Descriptor, new String[]{"Id", "ToPkg", "Time", "Info"});
    }

    public PushProto() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    public static Descriptors.FileDescriptor setDescriptor(Descriptors.FileDescriptor descriptor) {
        fileDescriptor = descriptor;
        return descriptor;
    }
}
