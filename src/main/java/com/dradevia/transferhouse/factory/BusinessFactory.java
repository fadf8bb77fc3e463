/*
 * Lazily creates one TransferNetImpl on the first call and returns that same shared instance, as a
 * TransferNetInterface, on every later call.
 */
package com.dradevia.transferhouse.factory;

import android.content.Context;

import com.dradevia.transferhouse.impl.TransferNetImpl;
import com.dradevia.transferhouse.interf.TransferNetInterface;

public class BusinessFactory {
    private static TransferNetInterface netInterface;

    public static TransferNetInterface getTransferNetImpl(Context context) {
        if (netInterface == null) {
            netInterface = new TransferNetImpl();
        }
        return netInterface;
    }
}
