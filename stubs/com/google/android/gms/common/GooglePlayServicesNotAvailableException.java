// Stand-in for Play services' GooglePlayServicesNotAvailableException: Play services are missing.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
