/*
 * Stand-in for Google Play services' GoogleApiClient (play-services-base, which the registries do
 * not serve): only named by a field.
 */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
