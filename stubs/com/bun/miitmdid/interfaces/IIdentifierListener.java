// Stand-in for the MSA (miitmdid) OAID library's IIdentifierListener: receives the id supplier.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
