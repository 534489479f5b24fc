/*
 * Exposes update checks, customer login, permission checks, feedback, rollback and cache settings
 * by forwarding each call to a FunctionService fetched in initialize. Every method needs
 * initialize to have run first.
 */
package com.xy.activity.component.module.function;

import android.content.Context;
import android.os.Handler;

import com.xy.activity.component.module.AbstractModule;
import com.xy.activity.component.module.ModuleManager;
import com.xy.activity.core.pay.Permission;
import com.xy.activity.core.service.function.FunctionService;

import java.util.List;

public class FunctionModule extends AbstractModule {

    private FunctionService functionService;

    public FunctionModule(ModuleManager manager) {
        super(manager);
    }

    @Override
    public String getDescription() {
        return "function module";
    }

    @Override
    public String getName() {
        return "FunctionModule";
    }

    @Override
    public void initialize() {
        functionService = (FunctionService) manager.getServiceManager().getService(FunctionService.class);
    }

    public List detectAppUpdate(Context context) {
        return functionService.detectAppUpdate(context);
    }

    public void customerLogin(Context context) {
        functionService.customerLogin(context);
    }

    /**
     * Despite the shared name, this overload calls showCustomerLoginWindow with the credentials
     * and handler, while the one-argument form calls customerLogin.
     */
    public void customerLogin(Context context, String userName, String pwd, Handler handler) {
        functionService.showCustomerLoginWindow(context, userName, pwd, handler);
    }

    /**
     * Returns the Permission that FunctionService reports, without checking it here.
     */
    public Permission checkDzzqbUserPermission(Context context) {
        return functionService.checkDzzqbUserPermission(context);
    }

    public void unlockDzzqUser(Context context) {
        functionService.unlockDzzqUser(context);
    }

    /**
     * Forwards to FunctionService.feedback, passing the handler through unchanged.
     */
    public void feedBack(Context context, String msg, String email, Handler handler) {
        functionService.feedback(context, msg, email, handler);
    }

    public void rollback(Context context) {
        functionService.rollback(context);
    }

    public void cacheSetting(Context context) {
        functionService.cacheSetting(context);
    }
}
