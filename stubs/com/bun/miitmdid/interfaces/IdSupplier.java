package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's ID supplier: hands over the device's OAID.
 */
public interface IdSupplier {
    String getOAID();
}
