// Plain stand-in for Google Play services' Result (Play services are not on this phone).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
