/*
 * Continuation handed to Around handlers; call() proceeds with the intercepted invocation.
 */
package com.renlebex.api.around;

@FunctionalInterface
public interface Call {

    Object call() throws Exception;
}
