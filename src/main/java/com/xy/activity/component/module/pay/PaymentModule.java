/*
 * Lets callers check a user's access to a paper by forwarding to a PaymentService that initialize
 * fetches from the manager's ServiceManager.
 */
package com.xy.activity.component.module.pay;

import android.content.Context;

import com.xy.activity.component.module.AbstractModule;
import com.xy.activity.component.module.ModuleManager;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.pay.Permission;
import com.xy.activity.core.service.pay.PaymentService;

public class PaymentModule extends AbstractModule {

    private PaymentService paymentService;

    public PaymentModule(ModuleManager manager) {
        super(manager);
    }

    @Override
    public String getDescription() {
        // Name and description are both null here.
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initialize() {
        // The lookup key is the PaymentService class object, written fully qualified.
        paymentService = (PaymentService) manager.getServiceManager().getService(com.xy.activity.core.service.pay.PaymentService.class);
    }

    /**
     * Needs initialize first, and the Permission comes back from PaymentService unchanged.
     */
    public Permission checkUserPermission(Context context, Paper paperInstance) {
        return paymentService.checkUserPermission(context, paperInstance);
    }

}
