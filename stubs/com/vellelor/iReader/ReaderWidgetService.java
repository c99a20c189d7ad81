/*
 * Stand-in for the reader app's widget service (com.vellelor.iReader /
 * com.zhangyue.iReader.originWidget.VivoOrginWidgetService), which the widget binds explicitly. The
 * reader app is not rebuilt: this binder answers getMessage with the message set for that mode (a
 * JSON list of recent books for 1, a recommend URL for 2) and keeps what setMessage and event receive.
 */
package com.vellelor.iReader;

import com.zhangyue.iReader.account.WidgetInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReaderWidgetService extends WidgetInterface.Stub {
    public static final String PACKAGE = "com.vellelor.iReader";
    public static final String SERVICE = "com.zhangyue.iReader.originWidget.VivoOrginWidgetService";

    /** The message answered for each mode. */
    public final Map<Integer, String> messages = new ConcurrentHashMap<>();
    public final List<String> received = new ArrayList<>();
    public final List<Integer> events = new ArrayList<>();

    @Override
    public String getMessage(int mode) {
        return messages.get(mode);
    }

    @Override
    public synchronized void setMessage(String message) {
        received.add(message);
    }

    @Override
    public synchronized void event(int type) {
        events.add(type);
    }
}
