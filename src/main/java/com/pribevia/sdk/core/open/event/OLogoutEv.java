/*
 * Empty class with no fields, methods or state beyond its type.
 */
package com.pribevia.sdk.core.open.event;

public class OLogoutEv {
}
