/*
 * Instrumentation test case whose only test method has an empty body, asserting nothing.
 */
package com.renbetix.education.test;

import android.test.InstrumentationTestCase;

public class InterfaceTest extends InstrumentationTestCase {

    private static String TAG = "INTERFACE_TEST";

    public void testRegister() {
    }

}
