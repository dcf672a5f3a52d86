package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's callback: whether the device supports OAID, and its supplier.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
