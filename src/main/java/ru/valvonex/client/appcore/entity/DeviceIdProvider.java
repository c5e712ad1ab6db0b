/*
 * Declares a device-identity source: Observable streams for a device id and a token, plus
 * synchronous calls to save, read, remove and look up stored tokens by key.
 */
package ru.valvonex.client.appcore.entity;

import io.reactivex.Observable;

public interface DeviceIdProvider {
    Observable<String> getDeviceId();

    Observable<String> getVerimatrixToken();

    void saveToken(String token);
    String getVerimatrixTokenComigo();

    String getDeviceUUID();

    String secureId();

    String[]  getNotEmptyOldKeys();

    String getVerimatrixTokenOld(String key);

    String getStoredVerimatrixToken();

    void removeStoredVerimatrixToken(String token);
}
