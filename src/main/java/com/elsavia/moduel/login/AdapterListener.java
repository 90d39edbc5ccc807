package com.elsavia.moduel.login;

/**
 * Hook for the saved-user list rows. Callers build it as an empty anonymous class, so it has no
 * abstract methods.
 */
public interface AdapterListener {
}
