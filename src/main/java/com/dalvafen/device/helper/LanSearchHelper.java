package com.dalvafen.device.helper;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalvafen.device.service.LanScanService;

/**
 * Runs the LAN device search (LanScanService) beside a screen for as long as the screen wants it:
 * the listener hears when the search is running and when it has stopped.
 */
public class LanSearchHelper {

    /** What the screen is told. */
    public interface LanSearchListener {
        void onSearchReady();

        void onSearchStopped();
    }

    private Context context;
    private LanSearchListener listener;
    private LanScanService service;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof LanScanService.LanBinder) {
                service = ((LanScanService.LanBinder) binder).getService();
                service.setSearching(true);
            }
            if (listener != null) {
                listener.onSearchReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            if (listener != null) {
                listener.onSearchStopped();
            }
        }
    };

    public void start(LanSearchListener searchListener, Context ctx) {
        if (bound) {
            return;
        }
        listener = searchListener;
        context = ctx.getApplicationContext();
        bound = context.bindService(new Intent(context, LanScanService.class), connection, Service.BIND_AUTO_CREATE);
    }

    /** The search the service has found so far, or null while it is not running. */
    public LanScanService getService() {
        return service;
    }

    /** Stops the search and forgets the listener. */
    public void release() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        service = null;
        LanSearchListener l = listener;
        listener = null;
        if (l != null) {
            l.onSearchStopped();
        }
    }
}
