/*
 * Binder interface for custom-tab callbacks, with a Stub that unpacks incoming transactions.
 * onTransact checks the interface token for call codes, then answers the descriptor query. For
 * each known code it reads that code's arguments from the Parcel in a fixed order. If the wrapper
 * has a callback, it then posts a matching task to the wrapper's handler. Code 7 instead calls the
 * callback directly and writes its Bundle result into the reply; unknown codes go to Binder.
 */
package support.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.welvelia.shades.stack.TaggedTask;

import tabs.CallbackWrapper;
import tabs.ExtraCallback;
import tabs.ExtraCallbackTask;
import tabs.LayoutTask;
import tabs.MessageChannelTask;
import tabs.NavigationEventTask;
import tabs.PostMessageTask;
import tabs.RelationshipTask;
import tabs.ResizedTask;
import tabs.SessionTask;
import tabs.WarmupTask;

public interface CustomTabsCallback extends IInterface {

    final class ParcelHelper {
        /**
         * Reads a nullable Parcelable: a leading int of 0 means null, otherwise the creator reads
         * the object that follows.
         */
        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            int readInt = parcel.readInt();
            if (readInt != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    /**
     * onTransact casts this to CallbackWrapper, so any other subclass would throw
     * ClassCastException on a known code.
     */
    public static abstract class Stub extends Binder implements CustomTabsCallback {

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = CustomTabsCallback.DESCRIPTOR;
            // Call codes from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION (1 to 16777215) must
            // carry a matching interface token, or enforceInterface throws.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }
            // Binder's interface descriptor query
            if (code == 1598968902) {
                reply.writeString(descriptor);
                return true;
            }
            // Arguments are read in the exact order the sender wrote them; reading them in any
            // other order would misparse the rest of the parcel.
            switch (code) {
                case 2: {
                    int readInt = data.readInt();
                    Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    CallbackWrapper wrapper = (CallbackWrapper) this;
                    if (wrapper.callback == null) {
                        // With no callback, break reaches the final return true without posting
                        // anything or writing a reply.
                        break;
                    }
                    // The work is posted to the wrapper's handler rather than run on the binder
                    // thread.
                    NavigationEventTask task = new NavigationEventTask(wrapper, readInt, bundle);
                    wrapper.handler.post(task);
                    return true;
                }
                case 3: {
                    String name = data.readString();
                    Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    CallbackWrapper wrapper = (CallbackWrapper) this;
                    if (wrapper.callback == null) {
                        break;
                    }
                    ExtraCallbackTask task = new ExtraCallbackTask(wrapper, name, bundle);
                    wrapper.handler.post(task);
                    return true;
                }
                case 4: {
                    Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    CallbackWrapper wrapper = (CallbackWrapper) this;
                    if (wrapper.callback != null) {
                        MessageChannelTask task = new MessageChannelTask(wrapper, bundle);
                        wrapper.handler.post(task);
                    }
                    // Codes 4 and 5 write a no-exception header even when no callback is set,
                    // unlike the other posting codes.
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    String message = data.readString();
                    Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    CallbackWrapper wrapper = (CallbackWrapper) this;
                    if (wrapper.callback != null) {
                        PostMessageTask task = new PostMessageTask(wrapper, message, bundle);
                        wrapper.handler.post(task);
                    }
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    int readInt = data.readInt();
                    Uri uri = (Uri) ParcelHelper.readParcelable(data, Uri.CREATOR);
                    // The boolean travels as an int, and any nonzero value means true.
                    boolean result = data.readInt() != 0;
                    Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    CallbackWrapper wrapper = (CallbackWrapper) this;
                    if (wrapper.callback == null) {
                        break;
                    }
                    RelationshipTask task = new RelationshipTask(wrapper, readInt, uri, result, bundle);
                    wrapper.handler.post(task);
                    return true;
                }
                case 7: {
                    String name = data.readString();
                    Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    ExtraCallback callback = ((CallbackWrapper) this).callback;
                    Bundle result;
                    // Code 7 calls the callback synchronously on the calling thread so that its
                    // result can go into the reply.
                    if (callback == null) {
                        result = null;
                    } else {
                        result = callback.extraCallbackWithResult(name, bundle);
                    }
                    reply.writeNoException();
                    // The result is written as a 1 flag followed by the Bundle, written with the
                    // return-value flag, or as a lone 0 for null, matching readParcelable's
                    // format.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                        return true;
                    }
                    reply.writeInt(0);
                    return true;
                }
                case 8: {
                    int readInt = data.readInt();
                    int readInt2 = data.readInt();
                    Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    CallbackWrapper wrapper = (CallbackWrapper) this;
                    if (wrapper.callback == null) {
                        break;
                    }
                    ResizedTask task = new ResizedTask(wrapper, readInt, readInt2, bundle);
                    wrapper.handler.post(task);
                    return true;
                }
                case 9: {
                    Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    CallbackWrapper wrapper = (CallbackWrapper) this;
                    if (wrapper.callback == null) {
                        break;
                    }
                    WarmupTask task = new WarmupTask(wrapper, bundle);
                    wrapper.handler.post(task);
                    return true;
                }
                case 10: {
                    // Code 10 reads five ints and then a Bundle, and passes them to the layout
                    // task in that order.
                    int readInt = data.readInt();
                    int readInt2 = data.readInt();
                    int readInt3 = data.readInt();
                    int readInt4 = data.readInt();
                    int readInt5 = data.readInt();
                    Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    CallbackWrapper wrapper = (CallbackWrapper) this;
                    if (wrapper.callback == null) {
                        break;
                    }
                    LayoutTask task = new LayoutTask(wrapper, readInt, readInt2, readInt3, readInt4, readInt5, bundle);
                    wrapper.handler.post(task);
                    return true;
                }
                case 11: {
                    Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    CallbackWrapper wrapper = (CallbackWrapper) this;
                    if (wrapper.callback == null) {
                        break;
                    }
                    // Code 11 uses a TaggedTask with tag 1 instead of a dedicated task class.
                    TaggedTask task = new TaggedTask(1, wrapper, bundle);
                    wrapper.handler.post(task);
                    return true;
                }
                case 12: {
                    Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    CallbackWrapper wrapper = (CallbackWrapper) this;
                    if (wrapper.callback == null) {
                        break;
                    }
                    SessionTask task = new SessionTask(wrapper, bundle);
                    wrapper.handler.post(task);
                    return true;
                }
                default:
                    // Unknown codes, including standard system codes other than the descriptor
                    // query, go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
            // Reached only by break when no callback is set; the transaction still counts as
            // handled.
            return true;
        }
    }

    /**
     * The descriptor is built by swapping '$' for '.', giving the dotted interface name that both
     * sides of the binder must share.
     */
    static final String DESCRIPTOR = "android$support$customtabs$ICustomTabsCallback".replace('$', '.');
}
