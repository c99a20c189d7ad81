/*
 * An app-widget host that makes VivoAppWidgetHostView instances and marks SdkManager's
 * provider-changed state for a widget id while provider-change handling runs. It also starts
 * listening at most once until stopListening, and ignores binder failures caused by oversized
 * transactions or dead remotes.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.DeadObjectException;
import android.os.TransactionTooLargeException;

import com.evmerel.widget.common.util.VivoLog;

public final class VivoAppWidgetHost extends AppWidgetHost
{
  /**
   * Set before super.startListening runs, so a failure that is ignored still leaves it true, and
   * later calls return early until stopListening clears it.
   */
  public boolean mListening = false;

  public VivoAppWidgetHost(Context context, int hostId)
  {
    super(context, hostId);
  }

  public AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget)
  {
    // Each view is built on the application context rather than the context passed in.
    return new VivoAppWidgetHostView(context.getApplicationContext(), appWidgetId, appWidget);
  }

  public void onProviderChanged(int appWidgetId, AppWidgetProviderInfo appWidget)
  {
    VivoLog.d("VivoAppWidgetHost", "onProviderChanged: appWidgetId=" + appWidgetId + ", appWidget=" + appWidget);
    // The flag is true only while the super call runs, so it marks updates made during
    // provider-change handling for this id.
    SdkManager.getInstance().setProviderChanged(appWidgetId, true);
    super.onProviderChanged(appWidgetId, appWidget);
    SdkManager.getInstance().setProviderChanged(appWidgetId, false);
  }

  public void onProvidersChanged()
  {
    super.onProvidersChanged();
    VivoLog.d("VivoAppWidgetHost", "some app which contain widgets have changed, so reload widget list");
  }

  public void startListening()
  {
    try
    {
      if (this.mListening)
        return;
      this.mListening = true;
      super.startListening();
    }
    catch (Exception e)
    {
      // Binder failures caused by an oversized transaction or a dead remote are ignored
      if (!(e.getCause() instanceof TransactionTooLargeException) && !(e.getCause() instanceof DeadObjectException))
        throw new RuntimeException(e);
    }
  }

  public void stopListening()
  {
    super.stopListening();
    this.mListening = false;
  }
}
