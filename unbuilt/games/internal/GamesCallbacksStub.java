/*
 * Handles incoming binder callback transactions for the games callback interface, turning each one
 * into either a discarded read or a call to a per-code handler. dispatchTransaction switches on
 * the transaction code, reads that code's arguments from the request parcel in a fixed order,
 * calls ParcelUtils.enforce, and for some codes passes the decoded values to the matching
 * onTransaction method, none of which this class implements. Handled codes end by writing a
 * no-exception marker into the reply and returning true; unknown codes return false and leave the
 * reply untouched. The class keeps no fields, so the only state that changes during a call is the
 * parcel's read position.
 */
package games.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.internal.player.zze;
import com.google.android.gms.games.multiplayer.realtime.zzb;
import com.google.android.gms.games.video.VideoCapabilities;

import java.util.ArrayList;

import games.api.ParcelUtils;
import games.api.StubBase;

/**
 * Declared abstract because it supplies none of the onTransaction callbacks it invokes; a concrete
 * subclass must provide any of them that remain abstract.
 */
public abstract class GamesCallbacksStub extends StubBase implements GamesCallbacks {

    /**
     * Passes the fully qualified callback interface name to StubBase as the descriptor; the class
     * has no other setup.
     */
    public GamesCallbacksStub() {
        super("com.google.android.gms.games.internal.IGamesCallbacks");
    }

    /**
     * Unmarshals an incoming callback transaction. Most codes are only read and
     * acknowledged; the rest are forwarded to the matching callback method.
     */
    @Override
    protected final boolean dispatchTransaction(final int code, final Parcel in, final Parcel out, final int flags) throws RemoteException {
        // These scratch locals are shared by all cases, and each forwarding case assigns every
        // local it passes before making the call. Most cases put their first DataHolder in d0, but
        // 12004 uses d1.
        DataHolder d0;
        DataHolder d1;
        Status st0;
        String s0;
        int n0;
        Contents conts0;
        Contents conts1;
        Contents conts2;
        ArrayList<String> l0;

        // The case labels are not in numeric order, which has no effect on dispatch, and Java
        // rejects duplicate labels at compile time, so each code maps to exactly one branch.
        // Within a branch the reads must follow the order in which the sender wrote the fields,
        // because Parcel reads are positional. Reading an int where a String was written would
        // misread every later field.
        switch (code) {
            // 6001 and 6002 read one String and drop it, but the read still advances the parcel
            // before ParcelUtils.enforce runs.
            case 6001:
                in.readString();
                ParcelUtils.enforce(in);
                break;
            case 6002:
                in.readString();
                ParcelUtils.enforce(in);
                break;
            // The single DataHolder read here becomes the only argument to onTransaction12011.
            case 12011:
                d0 = (DataHolder) ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                onTransaction12011(d0);
                break;
            // The int is read before the String because that is the order on the wire, and the
            // pair reaches onTransaction12012 as (n0, s0). 5003 uses the same shape.
            case 12012:
                n0 = in.readInt();
                s0 = in.readString();
                ParcelUtils.enforce(in);
                onTransaction12012(n0, s0);
                break;
            // The DataHolder is built through its CREATOR and not kept, so nothing references it
            // once this branch ends.
            case 13001:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 13002:
                in.readInt();
                ParcelUtils.enforce(in);
                break;
            // Reads an int and then a VideoCapabilities object; neither value is kept.
            case 19001:
                in.readInt();
                ParcelUtils.parcelable(in, VideoCapabilities.CREATOR);
                ParcelUtils.enforce(in);
                break;
            // The boolean goes through ParcelUtils.readBoolean rather than a raw Parcel call, so
            // its encoding is whatever that helper decodes.
            case 19002:
                in.readInt();
                ParcelUtils.readBoolean(in);
                ParcelUtils.enforce(in);
                break;
            // This has the same int-then-String layout as 5003, but both values are discarded
            // here; 5020 and 8007 follow the same pattern.
            case 5001:
                in.readInt();
                in.readString();
                ParcelUtils.enforce(in);
                break;
            // Among the single-DataHolder codes from here to 5011, only 5002, 5004, 5006, 5007 and
            // 5008 forward to a callback; 5009 to 5011 read the same shape and discard it.
            case 5002:
                d0 = (DataHolder) ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                onTransaction5002(d0);
                break;
            case 5003:
                n0 = in.readInt();
                s0 = in.readString();
                ParcelUtils.enforce(in);
                onTransaction5003(n0, s0);
                break;
            case 5004:
                d0 = (DataHolder) ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                onTransaction5004(d0);
                break;
            // The two DataHolders are read in sequence, so the first one written becomes d0 and
            // the second d1. They are passed to onTransaction5005 in that order, which means
            // swapping the reads would swap the arguments.
            case 5005:
                d0 = (DataHolder) ParcelUtils.parcelable(in, DataHolder.CREATOR);
                d1 = (DataHolder) ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                onTransaction5005(d0, d1);
                break;
            case 5006:
                d0 = (DataHolder) ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                onTransaction5006(d0);
                break;
            case 5007:
                d0 = (DataHolder) ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                onTransaction5007(d0);
                break;
            case 5008:
                d0 = (DataHolder) ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                onTransaction5008(d0);
                break;
            case 5009:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 5010:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 5011:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            // 5016 is the only handled code that never calls ParcelUtils.enforce, and it still
            // reaches writeNoException below.
            case 5016:
                // carries no payload
                onTransaction5016();
                break;
            case 5017:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 5018:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 5019:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 5020:
                in.readInt();
                in.readString();
                ParcelUtils.enforce(in);
                break;
            case 5021:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 5022:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 5023:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 5024:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 5025:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            // Cases 5026 through 5031 share one layout: a DataHolder followed by a String array
            // from createStringArray, and both are discarded.
            case 5026:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                in.createStringArray();
                ParcelUtils.enforce(in);
                break;
            case 5027:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                in.createStringArray();
                ParcelUtils.enforce(in);
                break;
            case 5028:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                in.createStringArray();
                ParcelUtils.enforce(in);
                break;
            case 5029:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                in.createStringArray();
                ParcelUtils.enforce(in);
                break;
            case 5030:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                in.createStringArray();
                ParcelUtils.enforce(in);
                break;
            case 5031:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                in.createStringArray();
                ParcelUtils.enforce(in);
                break;
            // This payload is decoded by zzb's CREATOR and not kept.
            case 5032:
                ParcelUtils.parcelable(in, zzb.CREATOR);
                ParcelUtils.enforce(in);
                break;
            // Reads two ints and then a String, all dropped; 5034 differs in carrying one int, a
            // String and a boolean.
            case 5033:
                in.readInt();
                in.readInt();
                in.readString();
                ParcelUtils.enforce(in);
                break;
            case 5034:
                in.readInt();
                in.readString();
                ParcelUtils.readBoolean(in);
                ParcelUtils.enforce(in);
                break;
            case 5035:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 5036:
                in.readInt();
                ParcelUtils.enforce(in);
                break;
            case 5037:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 5038:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 5039:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 5040:
                in.readInt();
                ParcelUtils.enforce(in);
                break;
            case 9001:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            // An int followed by a Bundle, both discarded. The same layout recurs for 8002, 10005,
            // 12015 and 20020.
            case 11001:
                in.readInt();
                ParcelUtils.parcelable(in, Bundle.CREATOR);
                ParcelUtils.enforce(in);
                break;
            // 12001, 15001 and 8001 share the single-DataHolder forwarding shape of 12011 and
            // 5002.
            case 12001:
                d0 = (DataHolder) ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                onTransaction12001(d0);
                break;
            // 14001 carries an array of DataHolders, which is read with createTypedArray rather
            // than ParcelUtils.parcelable and then discarded.
            case 14001:
                in.createTypedArray(DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 15001:
                d0 = (DataHolder) ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                onTransaction15001(d0);
                break;
            case 17002:
                in.readInt();
                ParcelUtils.enforce(in);
                break;
            case 19008:
                in.readInt();
                ParcelUtils.enforce(in);
                break;
            case 19009:
                in.readInt();
                ParcelUtils.enforce(in);
                break;
            case 19010:
                in.readInt();
                ParcelUtils.enforce(in);
                break;
            case 20001:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 20002:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 20003:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 20004:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 20005:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 20006:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 20007:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 20008:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 20009:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            // A Status is decoded and dropped; 25004 does the same.
            case 20012:
                ParcelUtils.parcelable(in, Status.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 20019:
                in.readInt();
                ParcelUtils.enforce(in);
                break;
            case 20020:
                in.readInt();
                ParcelUtils.parcelable(in, Bundle.CREATOR);
                ParcelUtils.enforce(in);
                break;
            // 23001 to 23005 each read a single int and drop it.
            case 23001:
                in.readInt();
                ParcelUtils.enforce(in);
                break;
            case 23002:
                in.readInt();
                ParcelUtils.enforce(in);
                break;
            case 23003:
                in.readInt();
                ParcelUtils.enforce(in);
                break;
            case 23004:
                in.readInt();
                ParcelUtils.enforce(in);
                break;
            case 23005:
                in.readInt();
                ParcelUtils.enforce(in);
                break;
            case 24002:
                ParcelUtils.readBoolean(in);
                ParcelUtils.enforce(in);
                break;
            case 25002:
                in.readString();
                ParcelUtils.enforce(in);
                break;
            // The Status is read before the String, matching the parameter order of
            // onTransaction25003.
            case 25003:
                st0 = (Status) ParcelUtils.parcelable(in, Status.CREATOR);
                s0 = in.readString();
                ParcelUtils.enforce(in);
                onTransaction25003(st0, s0);
                break;
            case 25004:
                ParcelUtils.parcelable(in, Status.CREATOR);
                ParcelUtils.enforce(in);
                break;
            // zze.CREATOR decodes the object that follows the int; neither value is kept.
            case 25005:
                in.readInt();
                ParcelUtils.parcelable(in, zze.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 25006:
                in.readInt();
                ParcelUtils.enforce(in);
                break;
            // Reads a Status, a String and then a list from createStringArrayList, so
            // onTransaction25007 receives an ArrayList rather than an array.
            case 25007:
                st0 = (Status) ParcelUtils.parcelable(in, Status.CREATOR);
                s0 = in.readString();
                l0 = in.createStringArrayList();
                ParcelUtils.enforce(in);
                onTransaction25007(st0, s0, l0);
                break;
            case 8001:
                d0 = (DataHolder) ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                onTransaction8001(d0);
                break;
            case 8002:
                in.readInt();
                ParcelUtils.parcelable(in, Bundle.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 8003:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 8004:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 8005:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 8006:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 8007:
                in.readInt();
                in.readString();
                ParcelUtils.enforce(in);
                break;
            case 8008:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 8009:
                in.readString();
                ParcelUtils.enforce(in);
                break;
            case 8010:
                in.readString();
                ParcelUtils.enforce(in);
                break;
            case 10001:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 10002:
                in.readString();
                ParcelUtils.enforce(in);
                break;
            case 10003:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 10004:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 10005:
                in.readInt();
                ParcelUtils.parcelable(in, Bundle.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 10006:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            // This is the only forwarding branch that stores its DataHolder in d1 rather than d0,
            // but the call still receives it as its first argument.
            case 12004:
                d1 = (DataHolder) ParcelUtils.parcelable(in, DataHolder.CREATOR);
                conts0 = (Contents) ParcelUtils.parcelable(in, Contents.CREATOR);
                ParcelUtils.enforce(in);
                onTransaction12004(d1, conts0);
                break;
            case 12005:
                d0 = (DataHolder) ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                onTransaction12005(d0);
                break;
            case 12006:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 12007:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 12008:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 12014:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 12015:
                in.readInt();
                ParcelUtils.parcelable(in, Bundle.CREATOR);
                ParcelUtils.enforce(in);
                break;
            case 12016:
                ParcelUtils.parcelable(in, DataHolder.CREATOR);
                ParcelUtils.enforce(in);
                break;
            // The largest payload here: a DataHolder, a String and then three Contents objects,
            // read in that order and passed in the same positions. For example, the third Contents
            // written lands in conts2 and becomes the fifth argument.
            case 12017:
                d0 = (DataHolder) ParcelUtils.parcelable(in, DataHolder.CREATOR);
                s0 = in.readString();
                conts0 = (Contents) ParcelUtils.parcelable(in, Contents.CREATOR);
                conts1 = (Contents) ParcelUtils.parcelable(in, Contents.CREATOR);
                conts2 = (Contents) ParcelUtils.parcelable(in, Contents.CREATOR);
                ParcelUtils.enforce(in);
                onTransaction12017(d0, s0, conts0, conts1, conts2);
                break;
            // For an unrecognized code such as 99999, nothing is read, the reply is not written,
            // and false tells the caller the code was not handled.
            default:
                return false;
        }

        // Only handled codes reach this line, after their reads and any callback have returned
        // normally. If a callback throws, this line is skipped and the exception propagates out of
        // dispatchTransaction.
        out.writeNoException();
        // Returning true marks the code as handled.
        return true;
    }
}
