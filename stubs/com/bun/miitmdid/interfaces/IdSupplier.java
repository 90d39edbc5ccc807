// Stand-in for the MSA (miitmdid) OAID library's IdSupplier: gives the OAID.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
