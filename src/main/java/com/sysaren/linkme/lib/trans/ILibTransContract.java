/*
 * Exposes the transfer manager: Factory creates one TransMrg when it loads, and that instance's
 * getITransMrg returns itself for any context.
 */
package com.sysaren.linkme.lib.trans;

import android.content.Context;

/**
 * The transfer module.
 */
public interface ILibTransContract {

    TransMrg getITransMrg(Context context);

    class Factory {
        private static final ILibTransContract INSTANCE = new TransMrg();

        public static ILibTransContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
