/*
 * Authenticates a user through the remote IApplicationService exposed by
 * DefaultApplicationServiceImpl and returns the map that service gives back. Each auth method
 * binds if not already bound and spins until the connection callback has set both mService and
 * bound. It then calls the remote method, retrying after a RemoteException, and unbinds afterwards
 * so the next call binds afresh. The connection callback is delivered on the main thread, so these
 * methods must be called from another thread to ever leave the wait.
 */
package com.xy.activity.core.service.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.xy.activity.app.service.DefaultApplicationServiceImpl;
import com.xy.activity.app.service.IApplicationService;
import com.xy.activity.core.db.bean.User;
import com.xy.activity.core.service.AbstractService;
import com.xy.activity.core.service.ServiceManager;

import java.util.Map;

public class AuthenticateService extends AbstractService {

    /**
     * Volatile so the spin loops see the writes made by the connection callback on another thread.
     */
    private volatile IApplicationService mService;
    private volatile boolean bound = false;

    public AuthenticateService(ServiceManager manager) {
        super(manager);
    }

    @Override
    public String getName() {
        return "AuthenticateService";
    }

    @Override
    public String getDescription() {
        return "User Authenticate Service";
    }

    @Override
    public void initialize() {
    }

    /**
     * Always returns false whatever the input.
     */
    public boolean auth(String username, String password) {
        return false;
    }

    public Map authCustomer(final Context context, User u) {
        if (!bound) {
            Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
            context.bindService(service, conn, Context.BIND_AUTO_CREATE);
        }
        Map map = null;
        // busy-wait for the binding, retrying the call after a RemoteException
        while (true) {
            // Spins until the callback has supplied the binder and marked the connection bound.
            while (!(bound && (mService != null))) {
            }
            try {
                // On RemoteException the loop goes back to waiting and calls again, so this
                // returns only once a call succeeds.
                map = mService.authCustomer(u.getUsername(), u.getPassword());
                break;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if(bound){
            context.unbindService(conn);
            // Always sets bound to false here, so the next call binds again.
            bound = !bound;
        }
        return map;
    }

    public Map authDzzqbCustomer(final Context context,User u) {
        if (!bound) {
            Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
            context.bindService(service, conn, Context.BIND_AUTO_CREATE);
        }
        Map map = null;
        // busy-wait for the binding, retrying the call after a RemoteException
        while (true) {
            while (!(bound && (mService != null))) {
            }
            try {
                map = mService.authDzzqbUser(u.getUsername(), u.getPassword());
                break;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if(bound){
            context.unbindService(conn);
            bound = !bound;
        }
        return map;
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // mService is set before bound, so a waiting loop that sees bound true also finds the
            // service.
            mService = IApplicationService.Stub.asInterface(service);
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
            mService = null;
        }
    };


}
