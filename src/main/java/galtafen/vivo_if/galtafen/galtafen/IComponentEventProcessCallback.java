/*
 * Receives widget events over Binder and turns each transaction code into calls on a
 * ProtocolConnector.HandlerImpl. Touch and key events go to its helper; activation, color,
 * shortcut and command events go to its bridge; extra data goes to the SdkManager singleton. Codes
 * 1 to 8 first check the interface descriptor, then read arguments in exactly the order the sender
 * wrote them. A nullable parcelable is preceded by an int flag that is non-zero when a value
 * follows. Codes that carry an id array make one call per id, and unknown codes fall through to
 * Binder's default handling.
 */
package galtafen.vivo_if.galtafen.galtafen;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evmerel.launcher2.event.WidgetColorParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;
import galtafen.vivo_if.vivo_if.galtafen.vivo_if.ProtocolConnector;

public interface IComponentEventProcessCallback
  extends IInterface
{
  public static abstract class Stub
    extends Binder
    implements IComponentEventProcessCallback
  {
    /**
     * Registering the descriptor lets queryLocalInterface in the same process hand back this
     * object directly instead of going through a transaction.
     */
    public Stub()
    {
      attachInterface(this, "com.evmerel.launcher2.event.IComponentEventProcessCallback");
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      // Replies with the descriptor string only. This code runs no enforceInterface check and
      // writes no exception header.
      case 1598968902:
        reply.writeString("com.evmerel.launcher2.event.IComponentEventProcessCallback");
        return true;
      case 1:
      {
        data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
        // A zero flag means the sender wrote no ComponentName, so nothing more is read for it and
        // the argument is null.
        ComponentName componentName = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
        int widgetId = data.readInt();
        MotionEvent motionEvent = data.readInt() != 0 ? MotionEvent.CREATOR.createFromParcel(data) : null;
        // Dispatch assumes this Stub is a ProtocolConnector.HandlerImpl; any other subclass fails with
        // ClassCastException here.
        boolean handled = ((ProtocolConnector.HandlerImpl) this).helper.dispatchTouchEvent(componentName, widgetId, motionEvent);
        reply.writeNoException();
        // The boolean result goes back as an int, 1 when the event was handled and 0 otherwise.
        reply.writeInt(handled ? 1 : 0);
        return true;
      }
      case 2:
      {
        data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
        ComponentName componentName = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
        int widgetId = data.readInt();
        KeyEvent keyEvent = data.readInt() != 0 ? KeyEvent.CREATOR.createFromParcel(data) : null;
        boolean handled = ((ProtocolConnector.HandlerImpl) this).helper.dispatchKeyEvent(componentName, widgetId, keyEvent);
        reply.writeNoException();
        reply.writeInt(handled ? 1 : 0);
        return true;
      }
      case 3:
      {
        data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
        // The component name is read only to consume it from the parcel
        if (data.readInt() != 0)
          ComponentName.CREATOR.createFromParcel(data);
        int[] ids = data.createIntArray();
        // Any non-zero int counts as active, so 1 and 2 both give true.
        boolean active = data.readInt() != 0;
        int motion = data.readInt();
        int direction = data.readInt();
        ProtocolConnector.HandlerImpl callback = (ProtocolConnector.HandlerImpl) this;
        // A null or empty id array makes this a no-op; each id gets the same flag, motion and direction.
        if (ids != null && ids.length > 0)
        {
          for (int i = 0; i < ids.length; i++)
            callback.bridge.onWidgetActive(ids[i], active, motion, direction);
        }
        return true;
      }
      case 4:
      {
        data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
        WidgetColorParams colorParams = null;
        if (data.readInt() != 0)
          colorParams = WidgetColorParams.CREATOR.createFromParcel(data);
        ProtocolConnector.HandlerImpl callback = (ProtocolConnector.HandlerImpl) this;
        // If the params or their color map are null, nothing is called. Otherwise each map entry
        // makes one bridge call with its int key, its color string and the same extras bundle.
        // HashMap order sets the order of the calls.
        if (colorParams != null)
        {
          HashMap<Integer, String> colors = colorParams.getColorMap();
          Bundle extras = colorParams.getExtras();
          if (colors != null)
          {
            for (Map.Entry<Integer, String> entry : colors.entrySet())
              callback.bridge.onWidgetColorChanged(entry.getKey().intValue(), entry.getValue(), extras);
          }
        }
        return true;
      }
      case 5:
      {
        data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
        // This first ComponentName is read and dropped. The one passed to the bridge is the
        // second, read after the int, so the wire order is flag, name, int, flag, name.
        if (data.readInt() != 0)
          ComponentName.CREATOR.createFromParcel(data);
        int widgetId = data.readInt();
        ComponentName componentName = null;
        if (data.readInt() != 0)
          componentName = ComponentName.CREATOR.createFromParcel(data);
        List<String> result = ((ProtocolConnector.HandlerImpl) this).bridge.getDeepShortcutData(widgetId, componentName);
        reply.writeNoException();
        // Parcel.writeStringList writes a length of -1 for a null list, so the caller can tell
        // null apart from an empty list.
        reply.writeStringList(result);
        return true;
      }
      case 6:
      {
        data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
        Bundle bundle = null;
        if (data.readInt() != 0)
          bundle = Bundle.CREATOR.createFromParcel(data);
        // The bundle may be null here when the sender's flag was zero.
        SdkManager.getInstance().updateExtraData(bundle);
        reply.writeNoException();
        return true;
      }
      case 7:
      {
        data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
        if (data.readInt() != 0)
          ComponentName.CREATOR.createFromParcel(data);
        int[] ids = data.createIntArray();
        Bundle bundle = null;
        if (data.readInt() != 0)
          bundle = Bundle.CREATOR.createFromParcel(data);
        ProtocolConnector.HandlerImpl callback = (ProtocolConnector.HandlerImpl) this;
        if (ids != null && ids.length > 0)
        {
          // Every id gets the same Bundle instance, so a change one callee makes to it is seen by
          // the calls after it.
          for (int i = 0; i < ids.length; i++)
            callback.bridge.onCommand(ids[i], bundle);
        }
        reply.writeNoException();
        return true;
      }
      case 8:
      {
        data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
        // Unlike codes 3, 5 and 7, this code reads its command int before the ComponentName flag.
        // Swapping the two reads would shift every later field.
        int command = data.readInt();
        if (data.readInt() != 0)
          ComponentName.CREATOR.createFromParcel(data);
        int[] ids = data.createIntArray();
        Bundle bundle = null;
        if (data.readInt() != 0)
          bundle = Bundle.CREATOR.createFromParcel(data);
        ProtocolConnector.HandlerImpl callback = (ProtocolConnector.HandlerImpl) this;
        if (ids != null && ids.length > 0)
        {
          for (int i = 0; i < ids.length; i++)
            callback.bridge.onCommandToWidget(command, ids[i], bundle);
        }
        reply.writeNoException();
        return true;
      }
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }
  }
}
