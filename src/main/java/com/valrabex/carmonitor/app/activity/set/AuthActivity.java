/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.valrabex.carmonitor.app.activity.set;

public class AuthActivity {
}
