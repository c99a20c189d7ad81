package galtafen.vivo_if.vivo_if.galtafen.vivo_if;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * The widget host's side of the launcher protocol: binding, lifecycle relays and requests.
 */
public interface IProtocolRef {
    boolean galtafen(Context context);

    void galtafen(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void vivo_byte(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void vivo_new(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void vivo_try(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void vivo_int(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void vivo_case(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void vivo_if(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void vivo_for(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void galtafen(int command, int widgetId, ComponentName provider, Bundle data);

    void galtafen(int widgetId, ComponentName provider, Bundle data);

    void galtafen(ComponentName activity, int widgetId, ComponentName provider, Bundle data);

    boolean galtafen(int requestCode, ComponentName activity, int widgetId, ComponentName provider);
}
